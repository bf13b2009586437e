/*
 * Pairs an integer code with a message and predefines shared results for network, SDK, login and
 * charge outcomes. jsonFormat turns a code and message into a JSON string with the keys errno and
 * errmsg. MEHttpClient's getOrPost builds the body of its failure responses this way, for example
 * with NET_TIMEOUT's code -7.
 */
package cn.zenlelin.games.tenw.http;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MEResult {

    public static final MEResult SUCCESS = new MEResult(1000, "Success");
    public static final MEResult UNKNOWN = new MEResult(-1, "Unknown Error");
    /**
     * Holds the same code and message as UNKNOWN, but is a separate object.
     */
    public static final MEResult DEFAULT = new MEResult(-1, "Unknown Error");
    public static final MEResult PARAM_ERROR = new MEResult(-2,
            "Params is illegal");
    public static final MEResult DATA_INVAILD =new MEResult(-3,
            "网络连接失败，请检查网络连接(数据格式非法)");

    // comman errno, errmsg
    public static final MEResult INIT_FAILED = new MEResult(-9,
            "Init SDK failed");
    public static final MEResult NOT_INIT = new MEResult(-8,
            "SDK has not been inited");

    public static final MEResult UNKNOWN_HOST = new MEResult(-4,
            "网络连接失败，请检查网络连接");
    public static final MEResult NET_IO_ERR = new MEResult(-5,
            "网络连接失败，请检查网络连接");
    public static final MEResult NET_COMMON_ERR = new MEResult(-6,
            "网络连接失败，请检查网络连接");
    public static final MEResult NET_TIMEOUT = new MEResult(-7,
            "网络操作超时，请检查网络连接");

    // login
    public static final MEResult LOGIN_FAILED = new MEResult(-2003,
            "登录失败");
    public static final MEResult LOGIN_RESULT_UNCLEAR = new MEResult(
            -2006, "登录结果未知");

    public static final MEResult CHARGE_FAILED = new MEResult(
            -2000, "充值失败");

    public static final MEResult LOGIN_CANCEL = new MEResult(-2004,
            "取消登录");
    public static final MEResult LOGIN_IN_PROGRESS = new MEResult(
            -2005, "登录进行中");

    public static final MEResult CHARGE_CANCEL = new MEResult(
            -2001, "用户取消了充值操作");

    public static final MEResult CHARGE_IN_PROGRESS = new MEResult(
            -2002, "充值结果未返回，到账可能有延迟");



    /**
     * The constructor always overwrites these defaults through setInfo.
     */
    private int code = -1;
    private String msg = "";

    public MEResult(int code, String msg) {
        setInfo(code, msg);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The setters change the instance they are called on, so calling them on a shared constant
     * changes it for every holder.
     */
    public void setInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Only code 1000 counts as success, whatever the message.
     */
    public boolean isOK() {
        return (1000 == this.code);
    }

    public static String jsonFormat(MEResult ret) {
        return jsonFormat(ret.getCode(), ret.getMsg());
    }

    /**
     * The values go through a Bundle and are then copied into a JSONObject, so key order follows
     * the Bundle's iteration. A put that throws JSONException is dropped, which leaves that key
     * out.
     */
    public static String jsonFormat(int code, String msg) {
        Bundle errorMsg = new Bundle();
        errorMsg.putInt("errno", code);
        errorMsg.putString("errmsg", msg);
        JSONObject json = new JSONObject();
        Set<String> keys = errorMsg.keySet();
        Iterator<String> it = keys.iterator();
        String str;
        while (it.hasNext()) {
            str = it.next();
            try {
                json.put(str, errorMsg.get(str));
            } catch (JSONException e) {
            }
        }
        return json.toString();
    }
}

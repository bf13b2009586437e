/*
 * Puts every Android Log call behind one static flag, so logging for all callers in the package
 * can be turned off or on at runtime. Each level has a plain overload and a Throwable overload,
 * and both forward their arguments unchanged only while the flag is set. The flag starts as true.
 */
package cn.zenlelin.games.tenw.http;

import android.util.Log;

public class MELog {
    private static boolean mEnableLog = true;

    /**
     * The flag is static, so either toggle affects every later call from any caller.
     */
    public static void enAbleLog() {
        mEnableLog = true;
    }

    public static void disAbleLog() {
        mEnableLog = false;
    }

    public static void v(String tag, String msg) {
        if (mEnableLog) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (mEnableLog) {
            Log.v(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (mEnableLog) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (mEnableLog) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (mEnableLog) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (mEnableLog) {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (mEnableLog) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (mEnableLog) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (mEnableLog) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (mEnableLog) {
            Log.e(tag, msg, tr);
        }
    }
}

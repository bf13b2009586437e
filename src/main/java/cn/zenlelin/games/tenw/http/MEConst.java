package cn.zenlelin.games.tenw.http;

/**
 * Helpers shared by the http classes.
 */
public class MEConst {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

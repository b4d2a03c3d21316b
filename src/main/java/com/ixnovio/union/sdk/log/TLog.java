package com.ixnovio.union.sdk.log;

/**
 * The same logger as util.AdLog, under the name AdInfo uses.
 */
public class TLog {
    public static void info(String tag, String msg) {
        com.ixnovio.union.sdk.util.AdLog.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        com.ixnovio.union.sdk.util.AdLog.e(tag, msg);
    }
}

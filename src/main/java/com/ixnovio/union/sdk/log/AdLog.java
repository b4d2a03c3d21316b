/*
 * Forwards each call to util.AdLog by level: d and debug go to d, so they are dropped unless debug
 * mode is on; i, info and log go to i; w and warn to w; e and error to e.
 */
package com.ixnovio.union.sdk.log;

/**
 * The same logger as util.AdLog, under the name some classes import.
 */
public class AdLog {
    public static void d(String tag, String msg) {
        com.ixnovio.union.sdk.util.AdLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        com.ixnovio.union.sdk.util.AdLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        com.ixnovio.union.sdk.util.AdLog.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        com.ixnovio.union.sdk.util.AdLog.i(tag, msg);
    }

    /**
     * Despite its plain name, log writes at info level, not debug.
     */
    public static void log(String tag, String msg) {
        com.ixnovio.union.sdk.util.AdLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        com.ixnovio.union.sdk.util.AdLog.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        com.ixnovio.union.sdk.util.AdLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.ixnovio.union.sdk.util.AdLog.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        com.ixnovio.union.sdk.util.AdLog.e(tag, msg);
    }
}

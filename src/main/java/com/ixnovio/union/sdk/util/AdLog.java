/*
 * Wraps android.util.Log with several names per level (d/debug/logDebug, i/info/log/logInfo,
 * w/warn/logWarn, e/error/logError), each alias calling the short form. Only debug output depends
 * on the flag; info, warning and error lines are always written.
 */
package com.ixnovio.union.sdk.util;

import android.util.Log;

/**
 * The mediation SDK's logger. Debug lines are written only in debug mode (setDebug).
 */
public class AdLog {
    /**
     * One static flag for the whole process, false until setDebug(true), and shared by the
     * log.AdLog forwarder.
     */
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}

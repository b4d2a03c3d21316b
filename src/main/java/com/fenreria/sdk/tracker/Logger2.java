package com.fenreria.sdk.tracker;

import android.util.Log;

/**
 * Error logging with an "FenreRia-" tag prefix.
 */
public class Logger2 {

    /**
     * Returns the result of android.util.Log.e, the number of bytes written.
     */
    public static int logError(String tag, String msg) {
        return Log.e("FenreRia-" + tag, msg);
    }
}

/*
 * Stand-in for SafeDK's logger (com.safedk.android.utils.Logger), which is not served here:
 * the one call the code makes, writing to the Android log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}

/*
 * Holds boolean flags in the "union_pref" preferences file; before init, reads give false and
 * writes are dropped, so writers such as GoogleConnectionChecker call init first.
 */
package com.ixnovio.union.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mediation SDK's own flags, such as "google_connected".
 */
public class PrefUtil {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("union_pref", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return prefs != null && prefs.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        if (prefs != null) {
            // apply writes to disk asynchronously; the in-memory value is readable at once.
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}

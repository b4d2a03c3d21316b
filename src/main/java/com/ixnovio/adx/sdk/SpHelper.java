/*
 * Reads and writes strings in one private preferences file named "adx_sdk"; writes go through
 * apply, so they are saved in the background and getString may be called at once after.
 */
package com.ixnovio.adx.sdk;

import android.content.Context;

/**
 * The exchange core's shared preferences.
 */
public class SpHelper {
    static final String NAME = "adx_sdk";

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Returns null for a key that was never set.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}

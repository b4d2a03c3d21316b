/*
 * Reads and writes strings in one private preferences file. apply() commits writes in the
 * background, and a null value removes the key.
 */
package com.fenreria.sdk;

import android.content.Context;

/**
 * The SDK's shared preferences. Safe to call from any thread.
 */
public class Preferences {
    private static final String NAME = "fenreria_sdk";

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

/*
 * Reads strings from the "union_config_cache" preferences file; init must run first, and until it
 * does every lookup returns null, just as a missing key does.
 */
package com.ixnovio.union.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remote settings kept on the device, such as "liquid_ad_app_id_config".
 */
public class ConfigCache {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("union_config_cache", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs != null ? prefs.getString(key, null) : null;
    }
}

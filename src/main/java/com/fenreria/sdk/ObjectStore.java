package com.fenreria.sdk;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Persists objects as JSON in the SDK's preferences. Without a context nothing is saved or loaded.
 */
public class ObjectStore {
    private static final Gson gson = new Gson();

    public static void save(Context context, String key, Object value) {
        if (context != null) {
            Preferences.putString(context, key, value == null ? null : gson.toJson(value));
        }
    }

    public static <T> T load(Context context, String key, Class<T> type) {
        String json = context == null ? null : Preferences.getString(context, key, null);
        try {
            return json == null ? null : gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}

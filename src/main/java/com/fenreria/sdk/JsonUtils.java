/*
 * Static helpers that read typed values out of a Gson JsonObject and turn missing keys or
 * conversion exceptions into a caller-chosen default instead of throwing.
 */
package com.fenreria.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JsonUtils {
    /**
     * parentObj must be non-null because has() is called on it directly. A value that is not an
     * array, or any element that is an object, array or JSON null, makes the whole result null.
     */
    public static String[] getStringArray(JsonObject parentObj, String nestedKey) {
        if (!parentObj.has(nestedKey)) {
            return null;
        }
        try {
            JsonArray nestedArray = parentObj.get(nestedKey).getAsJsonArray();
            String[] result = new String[nestedArray.size()];
            for (int i = 0; i < nestedArray.size(); i++) {
                result[i] = nestedArray.get(i).getAsString();
            }
            return result;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * A numeric string converts too, so "7" gives 7; "abc" throws inside getAsInt and yields def.
     */
    public static int getInt(JsonObject parentObj, String key, int def) {
        if (!parentObj.has(key)) {
            return def;
        }
        try {
            return parentObj.get(key).getAsInt();
        } catch (Exception ignored) {
            return def;
        }
    }

    /**
     * Only this helper accepts a null parent. A missing key makes get() return null, and the
     * resulting exception is caught, so the method returns null.
     */
    public static JsonObject getJsonObject(JsonObject parentObj, String nestedKey) {
        if (parentObj == null) {
            return null;
        }
        try {
            return parentObj.get(nestedKey).getAsJsonObject();
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getString(JsonObject parentObj, String key, String def) {
        if (!parentObj.has(key)) {
            return def;
        }
        try {
            return parentObj.get(key).getAsString();
        } catch (Exception ignored) {
            return def;
        }
    }

    /**
     * A string value goes through Boolean.parseBoolean, so "yes" returns false rather than def.
     */
    public static boolean getBoolean(JsonObject parentObj, String key, boolean def) {
        if (!parentObj.has(key)) {
            return def;
        }
        try {
            return parentObj.get(key).getAsBoolean();
        } catch (Exception ignored) {
            return def;
        }
    }
}

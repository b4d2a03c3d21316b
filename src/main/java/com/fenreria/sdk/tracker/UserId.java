/*
 * Keeps the user id in a static field, reading it from the preferences key "uid" whenever the
 * field is empty. setUid updates the field and preferences together. Both methods lock on the
 * class.
 */
package com.fenreria.sdk.tracker;

import android.content.Context;
import android.text.TextUtils;

public class UserId {
    private static String uid = "";

    public static synchronized String getUid(Context context) {
        // An empty stored value is read again from preferences on every call.
        if (TextUtils.isEmpty(uid)) {
            uid = com.fenreria.sdk.Preferences.getString(context, "uid", "");
        }
        return uid;
    }

    static synchronized void setUid(Context context, String uid) {
        UserId.uid = uid;
        com.fenreria.sdk.Preferences.putString(context, "uid", uid);
    }
}

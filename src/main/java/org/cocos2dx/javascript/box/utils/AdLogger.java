package org.cocos2dx.javascript.box.utils;

import android.util.Log;

/** The app's ad log. */
public class AdLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}

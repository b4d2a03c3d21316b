/*
 * One shared holder of the current activity, kept by weak reference so that a finished activity
 * can be collected; getActivity returns null before any set or after collection.
 */
package org.cocos2dx.javascript.box.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The game's current activity, held weakly; AppActivity sets it. */
public class AppContextHolder {

    private static final AppContextHolder instance = new AppContextHolder();
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static AppContextHolder getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }
}

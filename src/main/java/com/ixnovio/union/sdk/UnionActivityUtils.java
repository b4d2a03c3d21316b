/*
 * Keeps one process-wide reference to the activity last passed to setCurrentActivity, held weakly
 * so it doesn't keep a finished activity alive.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The foreground activity, held weakly; the ad networks show from it.
 */
public class UnionActivityUtils {
    private static final UnionActivityUtils instance = new UnionActivityUtils();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        // Null before any set, or once the activity has been garbage collected; callers must
        // check.
        return current.get();
    }
}

package com.fenreria.sdk;

import android.content.Context;

import com.fenreria.sdk.tracker.FailedTrackerReporter;

/**
 * Work after a successful start: the tracker pings that failed before are sent again.
 */
public class PostInitTask {
    private static PostInitTask instance;

    private PostInitTask() {
    }

    public static synchronized PostInitTask getInstance(Context context) {
        if (instance == null) {
            instance = new PostInitTask();
        }
        return instance;
    }

    public void run() {
        FailedTrackerReporter.getInstance().reportFailedTrackers();
    }
}

/*
 * Sends a "b_current_activity" event through EventTracker with one parameter, "activity", set to
 * the fully qualified class name of the given activity.
 */
package org.cocos2dx.javascript.box.utils;

import android.app.Activity;

import org.cocos2dx.javascript.analytics.event.EventTracker;

import java.util.HashMap;

/** Reports which activity is in front. */
public class ActivityReporter {

    public static void report(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity", activity.getClass().getName());
        EventTracker.track("b_current_activity", params);
    }
}

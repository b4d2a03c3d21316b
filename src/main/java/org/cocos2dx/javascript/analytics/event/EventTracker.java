/*
 * The app's analytics events: written to the log and sent with the exchange's reports.
 */
package org.cocos2dx.javascript.analytics.event;

import android.util.Log;

import com.ixnovio.adx.sdk.tracker.ReportHandler;

import java.util.Map;

public class EventTracker {

    private static final String TAG = "EventTracker";

    /** params may be null. */
    public static void track(String event, Map<String, String> params) {
        Log.i(TAG, event + (params != null ? " " + params : ""));
        ReportHandler.onEvent(event, params);
    }
}

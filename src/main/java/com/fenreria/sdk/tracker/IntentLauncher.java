/*
 * Starts an activity from any context; null arguments or no matching activity give false rather
 * than an exception.
 */
package com.fenreria.sdk.tracker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity, from any context. Returns false when nothing could be started.
 */
public class IntentLauncher {
    public static boolean launch(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // Outside an Activity there is no task to join, so the new-task flag is added to the
        // caller's own intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger2.logError("IntentLauncher", "no activity for " + intent);
            return false;
        }
    }
}

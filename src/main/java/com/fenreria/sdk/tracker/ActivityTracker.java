/*
 * Tracks the app's activities through lifecycle callbacks to tell whether it is in the foreground
 * and which activity was last resumed. A list of started activities drives listener callbacks:
 * going from zero started activities to one fires onForeground on every registered listener, and
 * dropping back to none fires onBackground. The last resumed activity is held weakly and dropped
 * on any pause, so getCurrentActivity returns null between a pause and the next resume.
 */
package com.fenreria.sdk.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Held weakly so the tracker does not keep a finished activity alive; get() may yield null
     * once it is collected.
     */
    private WeakReference<Activity> resumedActivityRef;

    public ActivityTracker(Context context) {
        context.getApplicationContext();
    }

    private void notifyForeground() {
        // Iterates over an array copy, so a listener added during a callback does not disturb the
        // loop.
        for (ForegroundListener l : listeners.toArray(new ForegroundListener[0])) {
            l.onForeground();
        }
    }

    private void notifyBackground() {
        for (ForegroundListener l : listeners.toArray(new ForegroundListener[0])) {
            l.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears whichever activity was stored, not only the one pausing; the null check covers a
        // pause before any resume.
        if (resumedActivityRef != null) {
            resumedActivityRef.clear();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities.add(activity);

        if (startedActivities.size() == 1) {
            notifyForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities.remove(activity);
        // With <= 0, a stop for an activity that was never added, which leaves the size at zero,
        // still reports background again.
        if (startedActivities.size() <= 0) {
            notifyBackground();
        }
    }

    private final List<Activity> createdActivities = new LinkedList<>();
    private final List<Activity> startedActivities = new LinkedList<>();


    public boolean hasStartedActivities() {
        return startedActivities.size() > 0;
    }

    public Activity getCurrentActivity() {
        if (resumedActivityRef != null) {
            return resumedActivityRef.get();
        }
        return null;
    }

    private final List<ForegroundListener> listeners = new LinkedList<>();

    public void addListener(ForegroundListener l) {
        listeners.add(l);
    }
}

/* Stand-in for Adjust SDK v4's Adjust: only what the mediation code calls. */
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

import standin.Main;

/** Starts with a non-empty app token; events are logged. */
public class Adjust {
    private static String adid;

    public static String getAdid() {
        return adid;
    }

    public static void onCreate(AdjustConfig config) {
        if (!Main.ok(config.appToken)) {
            return;
        }
        // The adid is a random UUID set at once; the real SDK receives it from its servers.
        adid = UUID.randomUUID().toString().replace("-", "");
        Log.i("Adjust", "started " + config.appToken);
        if (config.attributionListener != null) {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.adid = adid;
            Main.post(() -> config.attributionListener.onAttributionChanged(attribution));
        }
    }

    public static void addSessionCallbackParameter(String key, String value) {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "event " + event.eventToken + (adid == null ? " (not started)" : ""));
    }
}

/* Stand-in for AdColony SDK's AdColony: only what the mediation code calls. */
package com.adcolony.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import standin.Main;

public class AdColony {
    private static final Set<String> zones = new HashSet<>();
    private static AdColonyRewardListener rewardListener;

    /** Works with a non-empty app id; the zones it names can then be requested. */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        return configure(activity, appId, zoneIds);
    }

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        if (!Main.ok(appId)) {
            return false;
        }
        for (String zone : zoneIds) {
            if (Main.ok(zone)) {
                zones.add(zone);
            }
        }
        return true;
    }

    public static AdColonyZone getZone(String zoneId) {
        return new AdColonyZone(zoneId);
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return requestInterstitial(zoneId, listener, new AdColonyAdOptions());
    }

    /** Fills for a configured zone. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        // Fills only zones given to configure, without any network request; the real SDK fetches
        // ads from its servers and may not fill.
        Main.post(() -> {
            if (zones.contains(zoneId)) {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            }
        });
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    static AdColonyRewardListener rewardListener() {
        return rewardListener;
    }
}

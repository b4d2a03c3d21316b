/* Stand-in for Vungle SDK v6's Vungle: only what the mediation code calls. */
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

import standin.Main;

public class Vungle {
    private static volatile boolean initialized;
    private static final Set<String> loaded = new HashSet<>();

    public static boolean isInitialized() {
        return initialized;
    }

    /** Succeeds with a non-empty app id. */
    public static void init(String appId, Context context, InitCallback callback, VungleSettings settings) {
        // The context and settings are ignored here.
        Main.post(() -> {
            if (Main.ok(appId)) {
                initialized = true;
                callback.onSuccess();
            } else {
                callback.onError(new VungleException("app id is empty"));
            }
        });
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        Main.post(() -> {
            if (initialized && Main.ok(placementId)) {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            } else {
                callback.onError(placementId, new VungleException("no fill for " + placementId));
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    /** Started, viewed, rewarded, then ended as completed. */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException("ad not loaded"));
            return;
        }
        Main.post(() -> {
            // Every play here is viewed, rewarded and completed with no click, while the real SDK
            // reports what the user did.
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }
}

/* Stand-in for IronSource SDK's IronSource: only what the mediation code calls. */
package com.ironsource.mediationsdk;

import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

import standin.Main;

/** Demand-only ads by instance id. The listener set last gets every callback. */
public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    private static volatile boolean initialized;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewarded = new HashSet<>();

    /** Synchronous; works with a non-empty app key. */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        // The context and ad units are ignored and init is only a flag set from the key, while the
        // real SDK initializes just the listed ad units.
        initialized = Main.ok(appKey);
    }

    private static boolean fills(String instanceId) {
        return initialized && Main.ok(instanceId);
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(String instanceId) {
        Main.post(() -> {
            // Any non-empty instance id fills here once initialized, while the real SDK can return
            // no fill.
            if (fills(instanceId)) {
                readyInterstitials.add(instanceId);
                interstitialListener.onInterstitialAdReady(instanceId);
            } else {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(509, "no fill"));
            }
        });
    }

    /** Opened, then closed. */
    public static void showISDemandOnlyInterstitial(String instanceId) {
        if (!readyInterstitials.remove(instanceId)) {
            return;
        }
        Main.post(() -> {
            interstitialListener.onInterstitialAdOpened(instanceId);
            interstitialListener.onInterstitialAdClosed(instanceId);
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewarded.contains(instanceId);
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void loadISDemandOnlyRewardedVideo(String instanceId) {
        Main.post(() -> {
            if (fills(instanceId)) {
                readyRewarded.add(instanceId);
                rewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
            } else {
                rewardedListener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(509, "no fill"));
            }
        });
    }

    /** Opened, rewarded, then closed. */
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        if (!readyRewarded.remove(instanceId)) {
            return;
        }
        Main.post(() -> {
            rewardedListener.onRewardedVideoAdOpened(instanceId);
            rewardedListener.onRewardedVideoAdRewarded(instanceId);
            rewardedListener.onRewardedVideoAdClosed(instanceId);
        });
    }
}

/* Stand-in for Pangle (PAG) SDK's PAGRewardedAd: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGAd;

import standin.Main;

public class PAGRewardedAd extends PAGAd {
    private PAGRewardedAdInteractionListener listener;

    private PAGRewardedAd(String unitId) {
        super(unitId);
    }

    public static void loadAd(String unitId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        load(unitId, new PAGRewardedAd(unitId), new Loaded<PAGRewardedAd>() {
            @Override
            public void onLoad(PAGRewardedAd ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shown, rewarded, then dismissed. */
    public void show(Activity activity) {
        // Fires showed, reward and dismissed at once; the real SDK plays a full-screen ad between
        // them.
        Main.post(() -> {
            listener.onAdShowed();
            listener.onUserEarnedReward(new PAGRewardItem());
            listener.onAdDismissed();
        });
    }
}

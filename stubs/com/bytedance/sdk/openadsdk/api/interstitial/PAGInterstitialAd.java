/* Stand-in for Pangle (PAG) SDK's PAGInterstitialAd: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGAd;

import standin.Main;

public class PAGInterstitialAd extends PAGAd {
    private PAGInterstitialAdInteractionListener listener;

    private PAGInterstitialAd(String unitId) {
        super(unitId);
    }

    public static void loadAd(String unitId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        load(unitId, new PAGInterstitialAd(unitId), new Loaded<PAGInterstitialAd>() {
            @Override
            public void onLoad(PAGInterstitialAd ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shown, then dismissed. */
    public void show(Activity activity) {
        // Fires showed and dismissed at once without displaying anything; the real SDK opens a
        // full-screen ad in between.
        Main.post(() -> {
            listener.onAdShowed();
            listener.onAdDismissed();
        });
    }
}

/* Stand-in for Pangle (PAG) SDK's PAGAppOpenAd: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGAd;

import standin.Main;

public class PAGAppOpenAd extends PAGAd {
    private PAGAppOpenAdInteractionListener listener;

    private PAGAppOpenAd(String unitId) {
        super(unitId);
    }

    public static void loadAd(String unitId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        load(unitId, new PAGAppOpenAd(unitId), new Loaded<PAGAppOpenAd>() {
            @Override
            public void onLoad(PAGAppOpenAd ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shown, then dismissed. */
    public void show(Activity activity) {
        // Showed and dismissed fire at once; the real SDK opens a full-screen ad and dismisses it
        // on close.
        Main.post(() -> {
            listener.onAdShowed();
            listener.onAdDismissed();
        });
    }
}

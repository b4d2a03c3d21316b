/* Stand-in for InMobi SDK's InMobiInterstitial: only what the mediation code calls. */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;

import standin.Main;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Fills after init for a placement id above 0. */
    public void load() {
        Main.post(() -> {
            // Any positive placement id fills here once the SDK is initialized, while the real SDK
            // can still return no fill.
            if (InMobiSdk.isSDKInitialized() && placementId > 0) {
                ready = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            } else {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(2, "no fill for " + placementId));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Displayed, seen, rewards unlocked, then dismissed. */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        Main.post(() -> {
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this, new AdMetaInfo());
            listener.onAdImpression(this);
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}

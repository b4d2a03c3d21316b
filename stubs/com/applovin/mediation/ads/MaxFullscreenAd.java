/* Stand-in for AppLovin MAX SDK's MaxFullscreenAd: only what the mediation code calls. */
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import standin.Main;

/** Base of the MAX ad stand-ins: a load fills after init for a non-empty unit id. */
public abstract class MaxFullscreenAd {
    protected final String adUnitId;
    private final String format;
    private boolean ready;

    protected MaxFullscreenAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    protected abstract MaxAdListener listener();

    public void loadAd() {
        Main.post(() -> {
            if (AppLovinSdk.getInstance((android.content.Context) null).isInitialized() && Main.ok(adUnitId)) {
                ready = true;
                listener().onAdLoaded(ad());
            } else {
                listener().onAdLoadFailed(adUnitId, new MaxError(204, "no fill"));
            }
        });
    }

    protected MaxAd ad() {
        return new MaxAd(adUnitId, format);
    }

    public boolean isReady() {
        return ready;
    }

    /** Displayed, then hidden; a rewarded ad rewards and completes between. */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        Main.post(this::onShow);
    }

    protected void onShow() {
        listener().onAdDisplayed(ad());
        listener().onAdHidden(ad());
    }
}

/* Stand-in for AppLovin MAX SDK's MaxAppOpenAd: only what the mediation code calls. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends MaxFullscreenAd {
    private MaxAdListener listener;

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, "APP_OPEN");
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected MaxAdListener listener() {
        return listener;
    }
}

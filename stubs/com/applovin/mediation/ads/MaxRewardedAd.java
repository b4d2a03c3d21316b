/* Stand-in for AppLovin MAX SDK's MaxRewardedAd: only what the mediation code calls. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, "REWARDED");
    }

    /** One instance per unit id. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // The activity argument is never used in this stub, unlike the AppLovin SDK, which ties
        // the rewarded ad to the activity it is given.
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected MaxAdListener listener() {
        return listener;
    }

    @Override
    protected void onShow() {
        // All four callbacks fire back to back in one posted task, with no ad on screen. The
        // AppLovin SDK raises them as the ad is displayed, watched and closed.
        listener.onAdDisplayed(ad());
        listener.onUserRewarded(ad(), new MaxReward());
        listener.onRewardedVideoCompleted(ad());
        listener.onAdHidden(ad());
    }
}

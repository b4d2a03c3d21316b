/*
 * InMobi interstitial event listener that also carries public click, load-time and ad-wrapper
 * state for callers to read and set.
 */
package com.ixnovio.union.sdk.ad;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InmobiInterstitialListener extends InterstitialAdEventListener
{
    public boolean clicked;
    public long loadTime;
    public MediationRewardVideoAd adSource = new MediationRewardVideoAd(null, "inmb");

}

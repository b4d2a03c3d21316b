/*
 * Extends the ironSource demand-only interstitial listener with calls to close, attach a
 * reward-video ad and its listener, and get or set an AdLoader as the ad info.
 */
package com.ixnovio.union.sdk.registry;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.loader.AdLoader;

public interface InterstitialAdListener extends ISDemandOnlyInterstitialListener {

    void close();

    void setRewardVideoAd(UnionRewardVideoAd rewardVideoAd);

    void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener UnionRewardVideoAdListener);

    AdLoader getAdInfo();

    void setAdInfo(AdLoader adInfo);
}

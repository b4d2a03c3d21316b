/*
 * Extends the ironSource demand-only rewarded-video listener with calls to close, attach a
 * reward-video ad and its listener, and get or set an AdLoader as the ad info.
 */
package com.ixnovio.union.sdk.registry;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.loader.AdLoader;

public interface RewardVideoAdListener extends ISDemandOnlyRewardedVideoListener
{

    void close();

    void setRewardVideoAd(UnionRewardVideoAd rewardVideoAd);

    void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener UnionRewardVideoAdListener);

    AdLoader getAdInfo();

    void setAdInfo(AdLoader adInfo);
}

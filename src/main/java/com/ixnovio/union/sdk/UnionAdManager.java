/*
 * Declares the load entry points per ad type for a slot: banner and feed can return an ad
 * directly, feed and draw video also load through listeners, reward video takes an extra string
 * and splash a timeout, plus onRelease.
 */
package com.ixnovio.union.sdk;

/**
 * What the mediation SDK serves: every ad type, by slot.
 */
public interface UnionAdManager {
    UnionBannerAd loadBannerAd(UnionAdSlot adSlot);

    void loadDrawVideoAd(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    void loadDrawVideoAdAsync(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    UnionFeedAd loadFeedAd(UnionAdSlot adSlot);

    void loadFeedAdAsync(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener);

    void loadRewardVideoAd(UnionAdSlot adSlot, String extra, UnionRewardVideoAd.UnionRewardVideoAdListener listener);

    void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeOut);

    void onRelease();
}

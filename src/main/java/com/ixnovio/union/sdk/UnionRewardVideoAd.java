/*
 * One interface covers reward and interstitial videos of every network: the common part gives id,
 * AdInfo, cpm, wf sort, cache time, validity and show, and each network type has its own getter
 * returning that network's native object.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.inmobi.ads.InMobiInterstitial;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;

import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.RewardVideoAd;

/**
 * A loaded reward (or interstitial) video of any network.
 */
public interface UnionRewardVideoAd {
    String getId();

    AdInfo getAdInfo();

    UnionRewardAdInteractionListener getAdInteractionListener();

    /**
     * The mbridge bid response, for a bid-loaded ad.
     */
    BidResponsed getBidResponsed();

    String getCacheTime();

    /**
     * A double here, while UnionSplashAd gives cpm as text.
     */
    double getCpm();

    String getWfSort();

    boolean isValid();

    String source();

    /**
     * UnityRewardLoader sets it to System.currentTimeMillis() when a load succeeds.
     */
    void setCreateTime(long time);

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    /**
     * Events of this show go to the listener set through setUnionRewardAdInteractionListener.
     */
    void showRewardVideoAd(Activity activity);

    InMobiInterstitial getInmobiInterstitialVideoAd();

    InMobiInterstitial getInmobiRewardVideoAd();

    InterstitialAd getInterstitialAd();

    RewardVideoAd getRewardVideoAd();

    MBBidNewInterstitialHandler getMBBidNewInterstitialHandler();

    MBBidRewardVideoHandler getMBBidRewardVideoHandler();

    MaxInterstitialAd getMaxInterstitialAd();

    MaxRewardedAd getMaxRewardAd();

    PAGInterstitialAd getPAGInterstitialAd();

    PAGRewardedAd getPAGRewardedAd();

    /**
     * Gets exactly one outcome per load in UnityRewardLoader: onError with code and message, or
     * onLoad after the fill is reported.
     */
    interface UnionRewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionRewardVideoAd ad);
    }

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        /**
         * Carries amount and name besides the flag, unlike the exchange's reward listener, which
         * has only the flag.
         */
        void onRewardVerify(boolean verified, int amount, String name);

        void onSkippedVideo();
    }
}

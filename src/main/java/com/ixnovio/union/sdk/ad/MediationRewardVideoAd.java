/*
 * Wraps one loaded full-screen ad from any of several ad networks behind the UnionRewardVideoAd
 * interface, so callers check, show and track it the same way whatever network served it. Each
 * constructor stores one network's ad object (or none) and a short source tag. isValid judges
 * freshness from the creation time and, for some networks, the network's own readiness flag.
 * showRewardVideoAd posts to the main thread and branches on that tag. It installs network
 * listeners that report tracking events, forward callbacks to the caller's
 * UnionRewardAdInteractionListener and, on close, ask AdManager to preload the same slot.
 */
package com.ixnovio.union.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adcolony.sdk.AdColonyInterstitial;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.inmobi.ads.InMobiInterstitial;
import com.ironsource.mediationsdk.IronSource;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.MaxHelper;
import com.ixnovio.union.sdk.adapter.VungleLoader;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.AdTypeResolver;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;

/**
 * Each constructor fills at most one of the network ad fields below, and the two MB bid
 * constructors also keep the bid response. Every other network field stays null unless assigned
 * later, which is why the show and validity code checks each field for null before using it.
 */
public final class MediationRewardVideoAd implements UnionRewardVideoAd {
    /**
     * Public and mutable; both MaxInterstitialAd and MaxRewardedAd constructors leave it null, so
     * getCpm, getWfSort and isValid take their no-AdInfo paths for those ads.
     */
    public AdInfo adInfo;
    InterstitialAd bigoInterstitialAd;
    RewardVideoAd bigoRewardVideoAd;
    /**
     * Stays 0 until an impression or show-start callback sets it; the close and reward callbacks
     * subtract it from the current time to get the exposure milliseconds they report.
     */
    long showTime = 0;
    private MaxInterstitialAd maxInterstitialAd;
    private MaxRewardedAd maxRewardAd;
    /**
     * No constructor assigns either InMobi field; they are public, so they are set directly from
     * outside this class before isValid or showRewardVideoAd reads them.
     */
    public InMobiInterstitial inmobiInterstitialVideoAd;
    public InMobiInterstitial inmobiRewardVideoAd;
    private PAGInterstitialAd pagInterstitialAd;
    private PAGRewardedAd pagRewardedAd;
    private AdColonyInterstitial adColonyInterstitial;
    /**
     * Returned unchanged by getBidResponsed; only the two MB bid constructors set it, so it is
     * null for every other source.
     */
    private BidResponsed bidResponsed;
    private MBBidNewInterstitialHandler mbBidNewInterstitialHandler;
    private MBBidRewardVideoHandler mbBidRewardVideoHandler;
    private MBNewInterstitialHandler mbNewInterstitialHandler;
    private MBRewardVideoHandler mbRewardVideoHandler;
    /**
     * Set by each Unity show of this instance, and kept no longer than this wrapper.
     */
    private IUnityAdsShowListener unityListener;
    /**
     * Read by showRewardVideoAd when the posted runnable runs, not when show is called. Most
     * network listeners copy it into a local at that moment, so replacing it after the show starts
     * does not redirect that show's callbacks.
     */
    private UnionRewardAdInteractionListener interactionListener;
    /**
     * Milliseconds since the epoch; the base for both getCacheTime and the age check in isValid.
     * setCreateTime can move it.
     */
    private long createTime = 0;
    /**
     * Bound to the main looper, so every show runs on the UI thread whichever thread calls
     * showRewardVideoAd.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tag matched case-insensitively in showRewardVideoAd to pick the network branch; returned
     * as-is by source().
     */
    private String adSource;
    private LiquidRewardVideoAd liquidRewardVideoAd;

    /**
     * Tagged "adx"; the show branch for that tag also requires this LiquidRewardVideoAd to be
     * non-null, otherwise no branch shows anything.
     */
    public MediationRewardVideoAd(LiquidRewardVideoAd rewardVideoAd, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "adx";
        this.adInfo = adInfo;
        this.liquidRewardVideoAd = rewardVideoAd;
    }

    public MediationRewardVideoAd(InterstitialAd bigInterstitialAd, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "bigo";
        this.bigoInterstitialAd = bigInterstitialAd;
        this.adInfo = adInfo;
    }

    public MediationRewardVideoAd(RewardVideoAd bigoRewardVideoAd, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "bigo";
        this.bigoRewardVideoAd = bigoRewardVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * Bid variant: the handler is shown with showFromBid and checked with isBidReady, unlike the
     * non-bid MB handlers, which use show and isReady.
     */
    public MediationRewardVideoAd(MBBidRewardVideoHandler mbRewardVideoHandler, BidResponsed bidResponsed, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "mtg";
        this.mbBidRewardVideoHandler = mbRewardVideoHandler;
        this.bidResponsed = bidResponsed;
        this.adInfo = adInfo;
    }

    public MediationRewardVideoAd(MBRewardVideoHandler mbRewardVideoHandler, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "mtg";
        this.mbRewardVideoHandler = mbRewardVideoHandler;
        this.adInfo = adInfo;
    }

    public MediationRewardVideoAd(MBNewInterstitialHandler mbNewInterstitialHandler, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "mtg";
        this.mbNewInterstitialHandler = mbNewInterstitialHandler;
        this.adInfo = adInfo;
    }

    public MediationRewardVideoAd(MBBidNewInterstitialHandler mbBidNewInterstitialHandler, BidResponsed bidResponsed, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "mtg";
        this.mbBidNewInterstitialHandler = mbBidNewInterstitialHandler;
        this.bidResponsed = bidResponsed;
        this.adInfo = adInfo;
    }

    public MediationRewardVideoAd(AdColonyInterstitial adColonyInterstitial, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "adc";
        this.adColonyInterstitial = adColonyInterstitial;
        this.adInfo = adInfo;
    }

    /**
     * The Max constructors take no AdInfo, so the ad has no CPM, slot or custom load time. Its
     * validity falls back to the fixed ten-minute age rule.
     */
    public MediationRewardVideoAd(MaxInterstitialAd mediationBaseVideoAd) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "mx";
        this.maxInterstitialAd = mediationBaseVideoAd;
        this.adInfo = null;
    }

    public MediationRewardVideoAd(MaxRewardedAd mediationBaseVideoAd) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "mx";
        this.maxRewardAd = mediationBaseVideoAd;
        this.adInfo = null;
    }

    public MediationRewardVideoAd(PAGRewardedAd mediationBaseVideoAd, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "pgl";
        this.pagRewardedAd = mediationBaseVideoAd;
        this.adInfo = adInfo;
    }

    public MediationRewardVideoAd(PAGInterstitialAd pagInterstitialAd, AdInfo adInfo) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "pgl";
        this.pagInterstitialAd = pagInterstitialAd;
        this.adInfo = adInfo;
    }

    /**
     * Stores no network object at all; only show branches that call a network SDK statically or
     * delegate with adInfo (IronSource, Vungle, Unity) can display anything for such an instance.
     */
    public MediationRewardVideoAd(AdInfo adInfo, String adSource) {
        this.createTime = System.currentTimeMillis();
        this.adSource = adSource;
        this.adInfo = adInfo;
    }

    @Override
    public String getId() {
        // Always the empty string, whichever network the ad came from.
        return "";
    }

    @Override
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public BidResponsed getBidResponsed() {
        return this.bidResponsed;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since createTime, truncated by long division and turned into a string; for
        // example, created 95,400 ms ago gives "95".
        return ((System.currentTimeMillis() - createTime) / 1000) + "";
    }

    @Override
    public double getCpm() {
        // Returns adInfo.ratio unchanged as the CPM, or 0 when there is no AdInfo, as with the Max
        // constructors.
        if (this.adInfo != null) {
            return this.adInfo.ratio;
        } else {
            return 0;
        }
    }

    @Override
    public com.inmobi.ads.InMobiInterstitial getInmobiInterstitialVideoAd() {
        return inmobiInterstitialVideoAd;
    }

    @Override
    public InMobiInterstitial getInmobiRewardVideoAd() {
        return inmobiRewardVideoAd;
    }

    @Override
    public InterstitialAd getInterstitialAd() {
        return bigoInterstitialAd;
    }

    @Override
    public MBBidNewInterstitialHandler getMBBidNewInterstitialHandler() {
        return this.mbBidNewInterstitialHandler;
    }

    @Override
    public MBBidRewardVideoHandler getMBBidRewardVideoHandler() {
        return this.mbBidRewardVideoHandler;
    }

    @Override
    public MaxInterstitialAd getMaxInterstitialAd() {
        return this.maxInterstitialAd;
    }

    @Override
    public MaxRewardedAd getMaxRewardAd() {
        return this.maxRewardAd;
    }

    @Override
    public PAGInterstitialAd getPAGInterstitialAd() {
        return pagInterstitialAd;
    }

    @Override
    public PAGRewardedAd getPAGRewardedAd() {
        return pagRewardedAd;
    }

    @Override
    public RewardVideoAd getRewardVideoAd() {
        return bigoRewardVideoAd;
    }

    @Override
    public String getWfSort() {
        // Returns adInfo.errorCode as the waterfall sort value, or "" when adInfo is null.
        if (this.adInfo == null) {
            return "";
        }
        return this.adInfo.errorCode;
    }

    @Override
    public boolean isValid() {
        // Starts false so that an exception thrown before the first assignment makes the method
        // report the ad as invalid.
        boolean isVadlid = false;
        try {
            if (this.adInfo == null) {
                // Without AdInfo only age counts: an ad created 9 minutes ago is valid, one
                // created 11 minutes ago (660,000 ms > 600,000 ms) is not.
                isVadlid = System.currentTimeMillis() - createTime <= 10 * 60 * 1000;
                return isVadlid;
            }

            // Default lifetime of 600,000 ms (ten minutes), replaced by adInfo.loadTime only when
            // that is positive; zero or negative keeps the default.
            long loadTime = 10 * 60 * 1000;
            if (this.adInfo != null && this.adInfo.loadTime > 0) {
                loadTime = this.adInfo.loadTime;
            }
            AdLog.log("UAD_LOG", "isValid time= " + loadTime);
            // Example: loadTime 300,000 and an ad created 240,000 ms ago gives true; the network
            // checks below can still overwrite this result.
            isVadlid = (System.currentTimeMillis() - createTime) <= loadTime;

            // ad type 6 is an interstitial slot, anything else a rewarded one
            final int vadType = AdTypeResolver.resolveAdType(this.adInfo.slotId);
            // Branches on adInfo.source, not on the adSource tag the show path uses. For mx, bigo
            // and inmb, the network's own state replaces the age result only when the matching ad
            // object exists; otherwise the age result stands.
            if ("mx".equals(this.adInfo.source)) {
                if (UnionAdConstant.VAD_TYPE_Interstitial == vadType) {
                    if (this.maxInterstitialAd != null) {
                        isVadlid = this.maxInterstitialAd.isReady();
                    }
                } else {
                    if (this.maxRewardAd != null) {
                        isVadlid = this.maxRewardAd.isReady();
                    }
                }
            } else if ("bigo".equals(this.adInfo.source)) {
                if (UnionAdConstant.VAD_TYPE_Interstitial == vadType) {
                    if (this.bigoInterstitialAd != null) {
                        isVadlid = !this.bigoInterstitialAd.isExpired();
                    }
                } else {
                    if (this.bigoRewardVideoAd != null) {
                        isVadlid = !this.bigoRewardVideoAd.isExpired();
                    }
                }
            } else if ("inmb".equals(this.adInfo.source)) {
                if (UnionAdConstant.VAD_TYPE_Interstitial == vadType) {
                    if (this.inmobiInterstitialVideoAd != null) {
                        isVadlid = this.inmobiInterstitialVideoAd.isReady();
                    }
                } else {
                    if (this.inmobiRewardVideoAd != null) {
                        isVadlid = this.inmobiRewardVideoAd.isReady();
                    }
                }
            } else if ("mtg".equals(this.adInfo.source)) {
                // Both MB bid handlers are checked in turn, so if both were set the interstitial
                // handler's answer, checked second, is the one returned. The non-bid MB handlers
                // are not consulted, so those ads rely on age alone.
                if (this.mbBidRewardVideoHandler != null) {
                    isVadlid = this.mbBidRewardVideoHandler.isBidReady();
                }
                if (this.mbBidNewInterstitialHandler != null) {
                    isVadlid = this.mbBidNewInterstitialHandler.isBidReady();
                }
            }
        } catch (Exception e) {
        }
        // Reached after a caught exception too, returning whatever value was assigned before the
        // failure (the age result or the initial false).
        return isVadlid;
    }

    @Override
    public void setCreateTime(long time) {
        // Resets the base for both getCacheTime and the isValid age check, so it effectively
        // restarts the ad's lifetime.
        this.createTime = time;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        // Takes effect only for shows whose runnable starts after this call, because the listeners
        // capture the field when the show runs.
        this.interactionListener = listener;
    }

    @Override
    public void showRewardVideoAd(final Activity activity) {
        AdLog.log("UAD_LOG", "showRewardVideoAd this.adSource " + this.adSource);

        // Returns at once; the show runs later on the main thread. Any exception inside is caught,
        // reported as an "error_exception" event and passed to the listener as a video error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adInfo != null) {
                        // Records how many seconds the ad waited in cache before being shown, in
                        // AdInfo.priceHigh, just before the network show call.
                        adInfo.priceHigh = getCacheTime();
                    }
                    // Dereferences adInfo without a null check; if that throws, the catch at the
                    // end reports an error_exception event and calls onVideoError instead of
                    // showing.
                    final int vadType = AdTypeResolver.resolveAdType(adInfo.slotId);
                    if ("mx".equalsIgnoreCase(adSource)) {
                        if (UnionAdConstant.VAD_TYPE_Interstitial == vadType) {
                            // Max ads get no listener here; the show call is handed straight to
                            // MaxHelper with the interstitial or rewarded object chosen by slot
                            // type.
                            MaxHelper.showFullScreenAd(maxInterstitialAd);
                        } else {
                            MaxHelper.showFullScreenAd(maxRewardAd);
                        }
                    } else if ("pgl".equalsIgnoreCase(adSource)) {
                        if (UnionAdConstant.VAD_TYPE_Interstitial == vadType) {
                            if (pagInterstitialAd != null) {
                                // Captured once so every PAG callback for this show goes to the
                                // listener set at show time.
                                final UnionRewardAdInteractionListener callback = interactionListener;
                                pagInterstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {

                                    @Override
                                    public void onAdDismissed() {
                                        UnionAdEventTracker.reportComplete(adInfo);
                                        UnionAdEventTracker.reportReward(adInfo);
                                        UnionAdEventTracker.reportExposure(adInfo, System.currentTimeMillis() - showTime);
                                        UnionAdEventTracker.reportClose(adInfo);
                                        if (callback != null) {
                                            // For this interstitial, reward is granted on
                                            // dismissal with a fixed amount of 3000 and name
                                            // "coin", after the complete, reward, exposure and
                                            // close events have been reported.
                                            callback.onRewardVerify(true, 3000, "coin");
                                            callback.onAdClose();
                                        }
                                        if (adInfo != null) {
                                            List<Long> slotIds = new ArrayList<>();
                                            slotIds.add(adInfo.slotId);
                                            // Requests a fresh load for the same slot once this ad
                                            // is gone, passing 0 and a one-element list with the
                                            // slot id.
                                            AdManager.get().preLoadWfVideoAd(0, slotIds);
                                        }
                                    }

                                    @Override
                                    public void onAdShowed() {
                                        UnionAdEventTracker.reportImpress(adInfo);
                                        // Set only when PAG reports the ad shown, so exposure on
                                        // dismissal measures from the actual display.
                                        showTime = System.currentTimeMillis();
                                        if (callback != null) {
                                            callback.onAdShow();
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        UnionAdEventTracker.reportClick(adInfo);
                                        if (callback != null) {
                                            callback.onAdVideoBarClick();
                                        }
                                    }
                                });
                                pagInterstitialAd.show(activity);
                                // Cleared right after the show call so a second show on this
                                // wrapper skips PAG entirely, and getPAGInterstitialAd then
                                // returns null.
                                pagInterstitialAd = null;
                            }
                        } else {
                            if (pagRewardedAd != null) {
                                final UnionRewardAdInteractionListener callback = interactionListener;
                                pagRewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {

                                    @Override
                                    public void onAdDismissed() {
                                        UnionAdEventTracker.reportClose(adInfo);
                                        UnionAdEventTracker.reportExposure(adInfo, System.currentTimeMillis() - showTime);
                                        if (callback != null) {
                                            callback.onAdClose();
                                        }
                                        if (adInfo != null) {
                                            List<Long> slotIds = new ArrayList<>();
                                            slotIds.add(adInfo.slotId);
                                            AdManager.get().preLoadWfVideoAd(0, slotIds);
                                        }
                                    }

                                    @Override
                                    public void onAdShowed() {
                                        UnionAdEventTracker.reportImpress(adInfo);
                                        showTime = System.currentTimeMillis();
                                        if (callback != null) {
                                            callback.onAdShow();
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        UnionAdEventTracker.reportClick(adInfo);
                                        if (callback != null) {
                                            callback.onAdVideoBarClick();
                                        }
                                    }

                                    @Override
                                    public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                                        // Unlike the PAG interstitial path, reward here comes from
                                        // PAG's own callback, so the amount and name passed on are
                                        // the network's values, not fixed ones.
                                        long exposureTime = System.currentTimeMillis() - showTime;
                                        int rewardAmount = pagRewardItem.getRewardAmount();
                                        String rewardName = pagRewardItem.getRewardName();
                                        Map<String, String> data = UnionAdEventTracker.buildAdInfoParams(adInfo);
                                        data.put("exposureTime", String.valueOf(exposureTime));
                                        data.put("rewardAmount", String.valueOf(rewardAmount));
                                        data.put("rewardName", rewardName);
                                        // The ad_reward event carries the AdInfo parameters plus
                                        // exposure time and the reward amount and name, all as
                                        // strings.
                                        ReportHandler.onEvent("ad_reward", data);
                                        if (callback != null) {
                                            callback.onRewardVerify(true, pagRewardItem.getRewardAmount(), pagRewardItem.getRewardName());
                                        }
                                    }

                                    @Override
                                    public void onUserEarnedRewardFail(int code, String message) {
                                        long exposureTime = System.currentTimeMillis() - showTime;
                                        Map<String, String> data = UnionAdEventTracker.buildAdInfoParams(adInfo);
                                        data.put("exposureTime", String.valueOf(exposureTime));
                                        data.put("rewardErrorCode", String.valueOf(code));
                                        data.put("rewardErrorMsg", message);
                                        // A failed reward is reported as ad_reward_error and
                                        // passed to the caller as onRewardVerify(false, code,
                                        // message), with the error code in the amount position.
                                        ReportHandler.onEvent("ad_reward_error", data);
                                        if (callback != null) {
                                            callback.onRewardVerify(false, code, message);
                                        }
                                    }

                                });
                                pagRewardedAd.show(activity);
                                pagRewardedAd = null;
                            }
                        }
                    } else if ("mtg".equalsIgnoreCase(adSource)) {
                        if (UnionAdConstant.VAD_TYPE_Interstitial == vadType) {
                            // The bid handler is not cleared after showing, so isValid keeps
                            // querying its isBidReady state afterwards.
                            if (mbBidNewInterstitialHandler != null) {
                                if (mbBidNewInterstitialHandler.isBidReady()) {
                                    mbBidNewInterstitialHandler.showFromBid();
                                } else {
                                    AdLog.error("UAD_LOG", "noShowRewardVideoAd2");

                                    UnionAdEventTracker.reportNoShow("mtg");
                                }
                            }
                            if (mbNewInterstitialHandler != null) {
                                if (mbNewInterstitialHandler.isReady()) {
                                    mbNewInterstitialHandler.show();
                                } else {
                                    AdLog.error("UAD_LOG", "noShowRewardVideoAd2");

                                    UnionAdEventTracker.reportNoShow("mtg");
                                }
                                // The non-bid handler is cleared whether or not it was ready, so a
                                // later show on this wrapper will not retry it.
                                mbNewInterstitialHandler = null;
                            }
                        } else {
                            if (mbBidRewardVideoHandler != null) {
                                if (mbBidRewardVideoHandler.isBidReady()) {
                                    mbBidRewardVideoHandler.showFromBid();
                                } else {
                                    AdLog.error("UAD_LOG", "noShowRewardVideoAd2");
                                    UnionAdEventTracker.reportNoShow("mtg");
                                }
                            }
                            // When both a bid and a non-bid MB reward handler are set, both blocks
                            // run and each may show; no listener is attached here, so callbacks
                            // depend on handlers configured elsewhere.
                            if (mbRewardVideoHandler != null) {
                                if (mbRewardVideoHandler.isReady()) {
                                    mbRewardVideoHandler.show();
                                } else {
                                    AdLog.error("UAD_LOG", "noShowRewardVideoAd2");
                                    UnionAdEventTracker.reportNoShow("mtg");
                                }
                                mbRewardVideoHandler = null;
                            }
                        }
                    } else if ("bigo".equalsIgnoreCase(adSource)) {
                        if (UnionAdConstant.VAD_TYPE_Interstitial == vadType) {
                            if (bigoInterstitialAd != null) {
                                final UnionRewardAdInteractionListener callback = interactionListener;
                                AdLog.log("UAD_LOG", "bindData bigInterstitialAd");
                                bigoInterstitialAd.setAdInteractionListener(new AdInteractionListener() {

                                    @Override
                                    public void onAdImpression() {
                                        AdLog.log("UAD_LOG", "bindData onAdImpression");
                                        showTime = System.currentTimeMillis();
                                        UnionAdEventTracker.reportImpress(adInfo);
                                        if (callback != null) {
                                            callback.onAdShow();
                                        }
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        try {
                                            // Destroys the ad and drops the reference on close, so
                                            // isValid falls back to the age check afterwards. A
                                            // failure while destroying is swallowed so that the
                                            // tracking and callbacks below still run.
                                            bigoInterstitialAd.destroy();
                                            bigoInterstitialAd = null;
                                        } catch (Exception e) {
                                        }
                                        AdLog.log("UAD_LOG", "bindData onAdClosed");

                                        UnionAdEventTracker.reportExposure(adInfo, System.currentTimeMillis() - showTime);
                                        // Interstitials report a reward on close, not on a reward
                                        // event, and pass the fixed 3000 and "coin" to the caller
                                        // before onAdClose.
                                        UnionAdEventTracker.reportReward(adInfo);
                                        UnionAdEventTracker.reportClose(adInfo);
                                        if (callback != null) {
                                            callback.onRewardVerify(true, 3000, "coin");
                                            callback.onAdClose();
                                        }
                                        if (adInfo != null) {
                                            List<Long> slotIds = new ArrayList<>();
                                            slotIds.add(adInfo.slotId);
                                            AdManager.get().preLoadWfVideoAd(0, slotIds);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        UnionAdEventTracker.reportClick(adInfo);
                                        if (callback != null) {
                                            callback.onAdVideoBarClick();
                                        }
                                    }

                                    @Override
                                    public void onAdOpened() {

                                    }

                                    @Override
                                    public void onAdError(@NonNull AdError adError) {
                                        if (callback != null) {
                                            callback.onVideoError();
                                        }
                                    }
                                });
                                // Re-checked after the listener is set because the ad can expire
                                // while cached; an expired ad is reported as a no-show under
                                // "bigo" instead of being shown.
                                if (bigoInterstitialAd != null && !bigoInterstitialAd.isExpired()) {
                                    bigoInterstitialAd.show();
                                } else {
                                    AdLog.error("UAD_LOG", "noShowRewardVideoAd2");

                                    UnionAdEventTracker.reportNoShow("bigo");
                                }
                            }
                        } else {
                            if (bigoRewardVideoAd != null) {
                                final UnionRewardAdInteractionListener callback = interactionListener;
                                bigoRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
                                    @Override
                                    public void onAdImpression() {
                                        showTime = System.currentTimeMillis();
                                        UnionAdEventTracker.reportImpress(adInfo);
                                        if (callback != null) {
                                            callback.onAdShow();
                                        }
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        try {
                                            bigoRewardVideoAd.destroy();
                                            bigoRewardVideoAd = null;
                                        } catch (Exception e) {
                                        }

                                        UnionAdEventTracker.reportExposure(adInfo, System.currentTimeMillis() - showTime);
                                        UnionAdEventTracker.reportClose(adInfo);
                                        if (callback != null) {
                                            callback.onAdClose();
                                        }
                                        if (adInfo != null) {
                                            List<Long> slotIds = new ArrayList<>();
                                            slotIds.add(adInfo.slotId);
                                            AdManager.get().preLoadWfVideoAd(0, slotIds);
                                        }
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        UnionAdEventTracker.reportClick(adInfo);
                                        if (callback != null) {
                                            callback.onAdVideoBarClick();
                                        }
                                    }

                                    @Override
                                    public void onAdOpened() {
                                    }

                                    @Override
                                    public void onAdError(@NonNull AdError adError) {
                                        if (callback != null) {
                                            callback.onVideoError();
                                        }
                                    }

                                    @Override
                                    public void onAdRewarded() {
                                        // The Bigo rewarded path reports reward only from this
                                        // callback and passes the fixed amount 3000 with an empty
                                        // name; onAdClosed itself grants nothing.
                                        UnionAdEventTracker.reportReward(adInfo);
                                        if (callback != null) {
                                            callback.onRewardVerify(true, 3000, "");
                                        }
                                    }
                                });
                                if (bigoRewardVideoAd != null && !bigoRewardVideoAd.isExpired()) {
                                    bigoRewardVideoAd.show();
                                } else {
                                    AdLog.error("UAD_LOG", "noShowRewardVideoAd2");

                                    UnionAdEventTracker.reportNoShow("bigo");
                                }
                            }
                        }
                    } else if ("is".equalsIgnoreCase(adSource)) {
                        // Recomputes the same slot type as vadType above; the value is identical,
                        // since both come from adInfo.slotId.
                        final int vadTypeIS = AdTypeResolver.resolveAdType(adInfo.slotId);
                        if (UnionAdConstant.VAD_TYPE_Interstitial == vadTypeIS) {
                            // adInfo.description is used as the IronSource demand-only instance id
                            // for both interstitial and rewarded shows; no listener is attached in
                            // this class.
                            IronSource.showISDemandOnlyInterstitial(adInfo.description);
                        } else {
                            AdLog.log("UAD_LOG", "IronSource showRewardVideoAd placementId=" + adInfo.description);
                            IronSource.showISDemandOnlyRewardedVideo(adInfo.description);
                        }
                        AdLog.log("UAD_LOG", "IronSource showRewardVideoAd vadType=" + vadTypeIS);

                    } else if ("vg".equalsIgnoreCase(adSource)) {
                        // Vungle is shown through VungleLoader with the current listener and
                        // AdInfo, so callback handling for it lives there.
                        VungleLoader.showAd(interactionListener, adInfo);
                    } else if ("lv".equalsIgnoreCase(adSource)) {
                        // nothing is shown for this source
                    } else if ("ut".equalsIgnoreCase(adSource)) {
                        final UnionRewardAdInteractionListener callback = interactionListener;
                        // A final copy, so the Unity callbacks keep reporting against the AdInfo
                        // current at show time even if the public adInfo field is later replaced.
                        final AdInfo shownAdInfo = adInfo;
                        // Stored in the field before UnityAds.show, replacing any listener left by
                        // an earlier show.
                        unityListener = new IUnityAdsShowListener() {
                            // Per-show flag computed in onUnityAdsShowComplete; each show builds a
                            // new listener, so it never carries over between shows.
                            private boolean isReward = false;

                            @Override
                            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                                try {
                                    AdLog.log("UAD_LOG", "UnityAds onUnityAdsShowFailure" + " placementId:" + placementId + " error:" + error.name() + " message:" + message);
                                    if (callback != null) {
                                        callback.onVideoError();
                                    }
                                    // The failure is reported as SDK_REQ_ERROR with
                                    // "errorName:message" as detail; any exception while reporting
                                    // is logged and not rethrown.
                                    UnionAdEventTracker.reportErrorCode(shownAdInfo.slotId, "ut", UnionAdConstant.AdError.SDK_REQ_ERROR, error.name() + ":" + message);
                                } catch (Exception e) {
                                    AdLog.log("UAD_LOG", "UnityAds onUnityAdsShowFailure Exception:" + e.getMessage());
                                }

                            }

                            @Override
                            public void onUnityAdsShowStart(String placementId) {
                                AdLog.log("UAD_LOG", "UnityAds onUnityAdsShowStart" + " placementId:" + placementId);
                                // Marks the start of display for the exposure time reported on
                                // completion.
                                showTime = System.currentTimeMillis();
                                if (callback != null) {
                                    callback.onAdShow();
                                }
                                UnionAdEventTracker.reportImpress(shownAdInfo);
                            }

                            @Override
                            public void onUnityAdsShowClick(String placementId) {
                                AdLog.log("UAD_LOG", "UnityAds onUnityAdsShowClick" + " placementId:" + placementId);
                                if (callback != null) {
                                    callback.onAdVideoBarClick();
                                }
                                UnionAdEventTracker.reportClick(shownAdInfo);
                            }

                            @Override
                            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                                try {
                                    AdLog.log("UAD_LOG", "UnityAds onUnityAdsShowComplete" + " placementId:" + placementId + " state:" + state.name());
                                    final int vadType = AdTypeResolver.resolveAdType(shownAdInfo.slotId);
                                    // a finished rewarded video or any interstitial counts as rewarded
                                    isReward = (vadType == UnionAdConstant.VAD_TYPE_REWARD && state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) || vadType == 6;
                                    // Order to the caller is onSkippedVideo (only when not
                                    // rewarded), onRewardVerify, onVideoComplete, onAdClose.
                                    // Example: a rewarded slot ending SKIPPED gives isReward
                                    // false, so all four run with onRewardVerify(false, 0, ""). A
                                    // slot whose type is 6 is rewarded in any end state.
                                    if (callback != null) {
                                        if (!isReward) {
                                            callback.onSkippedVideo();
                                        }
                                        callback.onRewardVerify(isReward, 0, "");
                                        callback.onVideoComplete();
                                        callback.onAdClose();
                                    }

                                    // Close is tracked whether or not a callback is set; reward
                                    // and complete only when the view was rewarded.
                                    if (isReward) {
                                        UnionAdEventTracker.reportReward(shownAdInfo);
                                    }
                                    // Close and exposure are always reported; complete is reported
                                    // only for a rewarded view, after close.
                                    UnionAdEventTracker.reportClose(shownAdInfo);
                                    if (isReward) {
                                        UnionAdEventTracker.reportComplete(shownAdInfo);
                                    }
                                    UnionAdEventTracker.reportExposure(shownAdInfo, System.currentTimeMillis() - showTime);
                                    List<Long> slotIds = new ArrayList<>();
                                    slotIds.add(shownAdInfo.slotId);
                                    // Preloads the same slot after every Unity completion,
                                    // rewarded or not, but not after a show failure.
                                    AdManager.get().preLoadWfVideoAd(0, slotIds);
                                } catch (Exception e) {
                                    AdLog.log("UAD_LOG", "UnityAds onUnityAdsShowComplete Exception:" + e.getMessage());
                                }
                            }
                        };

                        AdLog.log("UAD_LOG", "UnityAds showRewardVideoAd unityId:" + adInfo.unitId);
                        // The unitId of adInfo is the Unity placement shown; default show options
                        // are used and the stored listener receives all show callbacks.
                        UnityAds.show(activity, adInfo.unitId, new UnityAdsShowOptions(), unityListener);
                    } else if ("adc".equalsIgnoreCase(adSource)) {
                        if (adColonyInterstitial != null) {
                            // An expired AdColony ad is skipped with no log, tracking or callback;
                            // only a missing ad is logged below.
                            if (!adColonyInterstitial.isExpired()) {
                                adColonyInterstitial.show();
                            }
                        } else {
                            // Logs the missing AdColony ad but sends no no-show event and calls no
                            // listener method.
                            AdLog.error("UAD_LOG", "  AdColony show no cache! ");
                        }
                    } else if ("fb".equalsIgnoreCase(adSource)) {
                        // nothing is shown for this source
                    } else if ("adx".equalsIgnoreCase(adSource) && liquidRewardVideoAd != null) {
                        // Bridges the LiquidRewardVideoAd callbacks one-for-one to the union
                        // listener; no tracking events are reported in this class for this source.
                        final UnionRewardAdInteractionListener callback = interactionListener;
                        liquidRewardVideoAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {

                            @Override
                            public void onAdShow() {
                                if (callback != null) {
                                    callback.onAdShow();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                if (callback != null) {
                                    callback.onVideoComplete();
                                }
                            }

                            @Override
                            public void onRewardVerify(boolean verified) {
                                if (callback != null) {
                                    // Only the verified flag comes from the network; the amount is
                                    // fixed at 1 and the name at "adx".
                                    callback.onRewardVerify(verified, 1, "adx");
                                }
                            }

                            @Override
                            public void onAdClose() {
                                if (callback != null) {
                                    callback.onAdClose();
                                }
                            }
                        });
                        liquidRewardVideoAd.show(activity);
                    } else if ("inmb".equalsIgnoreCase(adSource)) {
                        if (UnionAdConstant.VAD_TYPE_Interstitial == vadType) {
                            if (inmobiInterstitialVideoAd != null) {
                                AdLog.log("UAD_LOG", "插屏-inMobiInterstitial.isReady():" + inmobiInterstitialVideoAd.isReady());
                                // Shown only when InMobi reports it ready; otherwise a no-show is
                                // reported under "inmb" and the listener is not told.
                                if (inmobiInterstitialVideoAd.isReady()) {
                                    inmobiInterstitialVideoAd.show();
                                } else {
                                    AdLog.error("UAD_LOG", "插屏-noShowInMobiVideoAd...");
                                    UnionAdEventTracker.reportNoShow("inmb");
                                }
                            }
                        } else {
                            if (inmobiRewardVideoAd != null) {
                                AdLog.log("UAD_LOG", "激励-inMobiInterstitial.isReady():" + inmobiRewardVideoAd.isReady());
                                if (inmobiRewardVideoAd.isReady()) {
                                    inmobiRewardVideoAd.show();
                                } else {
                                    AdLog.error("UAD_LOG", "激励-noShowInMobiVideoAd...");
                                    UnionAdEventTracker.reportNoShow("inmb");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catches failures from any branch above, including a null adInfo or a null
                    // Max object, and reports the message under err_msg in an error_exception
                    // event.
                    String msg = "showRewardVideoAd error:" + e.getMessage();
                    Map<String, String> data = new HashMap<>();
                    data.put("err_msg", msg);
                    ReportHandler.onEvent("error_exception", data);
                    // Reads the field at failure time rather than a captured copy, so it notifies
                    // whichever listener is set when the exception is caught.
                    if (interactionListener != null) {
                        interactionListener.onVideoError();
                    }
                }
            }
        });
    }

    @Override
    public String source() {
        // The tag set by the constructor, such as "mtg" or "pgl", and not adInfo.source, which
        // isValid uses instead.
        return adSource;
    }
}

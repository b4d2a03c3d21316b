/*
 * Connects the union ad slot model to the Bigo ads SDK for rewarded video, interstitial served as
 * rewarded video, and splash ads. initialize has to finish first: the Bigo init callback sets the
 * shared sdkInitialized flag, and until it is set the public load methods stop early with
 * SDK_NOT_INIT. Each load builds a Bigo loader with a listener. On success the listener wraps the
 * returned ad with an AdInfo filled from the slot and passes it to the caller's listener. On
 * failure it hands control to the s2s AdLoader's next source when that loader is not ready. Fill,
 * show, error and bidding-loss events go to UnionAdEventTracker and AdErrorReporter, and preload
 * requests report errors through AdErrorReporter and send no show report.
 */
package com.ixnovio.union.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.ad.MediationRewardVideoAd;
import com.ixnovio.union.sdk.ad.SplashAdImpl;
import com.ixnovio.union.sdk.loader.AdLoader;
import com.ixnovio.union.sdk.report.AdErrorReporter;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.AdTypeResolver;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

/**
 * Holds no state except sdkInitialized; every method is static, and each Bigo callback captures
 * the caller's slot, listener, s2s loader, origin and preload flag.
 */
public final class BigoAdHelper {
    /**
     * Set to true only inside the Bigo init callback and never reset, so it stays false from the
     * initialize call until the SDK reports completion, and loads made in that window fail with
     * SDK_NOT_INIT.
     */
    static boolean sdkInitialized = false;

    /**
     * Loads a Bigo interstitial but delivers it through the rewarded-video listener, wrapped in
     * MediationRewardVideoAd, so callers of loadVideoAd see one listener type for both formats.
     * Only loadVideoAd calls it, after its null and init checks, so unionAdSlot is non-null here.
     */
    private static void loadInterstitialVideoAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener, AdLoader s2sAdLoader, String origin, boolean isPreload) {
        InterstitialAdLoader build = new InterstitialAdLoader.Builder().withAdLoadListener(new AdLoadListener() {
            @Override
            public final void onAdLoaded(@NonNull Ad ad) {
                AdLoader adLoader = s2sAdLoader;
                InterstitialAd interstitialAd = (InterstitialAd) ad;
                // A null ad counts as an empty response. With no s2s loader, or a loader that
                // reports ready, the caller gets error -1. Otherwise the waterfall moves on
                // through loadNextSource and the caller's listener is not called.
                if (interstitialAd == null) {
                    if (adLoader == null || adLoader.isReady()) {
                        UnionRewardVideoAd.UnionRewardVideoAdListener listener = unionRewardVideoAdListener;
                        if (listener != null) {
                            listener.onError(-1, "请求bigo插屏视频广告无返回数据");
                        }
                    } else {
                        s2sAdLoader.loadNextSource("bigo");
                    }
                    // Preload requests skip the SDK_RESP_NONE error report; only live requests
                    // send it.
                    if (isPreload) {
                        unionAdSlot.getSlotId();
                    } else {
                        UnionAdEventTracker.reportErrorCode(unionAdSlot.getSlotId(), "bigo", UnionAdConstant.AdError.SDK_RESP_NONE, "");
                    }
                    AdLog.e("UAD_LOG", "请求BG插屏视频广告无返回数据");
                    return;
                }
                // The factory seeds the record with slot id, unit id and the Bigo ad; the
                // assignments below overwrite origin and the slot-derived fields after it.
                AdInfo fromBigoInterstitial = AdInfo.fromBigoInterstitial(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), interstitialAd);
                fromBigoInterstitial.origin = origin;
                fromBigoInterstitial.webInfo = unionAdSlot.getAppInfo();
                fromBigoInterstitial.htmlInfo = unionAdSlot.getWebInfo();
                try {
                    // Only wf_switch "2" takes the price from Bigo's bid; every other value,
                    // including null, uses the slot's configured CPM.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        // price is the bid scaled by 1000, so a bid of 0.85 gives 850.0.
                        fromBigoInterstitial.price = interstitialAd.getBid().getPrice() * 1000.0d;
                        // ratio is the bid cast to float and rounded to two places: 0.85 formats
                        // as "0.85", or "0,85" under a locale with decimal commas, which the
                        // replace turns back into "0.85" before parsing to 0.85.
                        fromBigoInterstitial.ratio = Double.parseDouble(String.format("%.2f", Float.valueOf((float) interstitialAd.getBid().getPrice())).replace(",", "."));
                    } else {
                        fromBigoInterstitial.ratio = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    // Any exception while reading the bid or parsing the formatted value leaves
                    // ratio at the slot's CPM.
                    AdLog.e("UAD_LOG", "setCpm error:" + e.getMessage());
                    fromBigoInterstitial.ratio = unionAdSlot.getCpm();
                }
                // The slot's waterfall settings go into AdInfo fields with different names:
                // wf_switch into priceLow, wf_sort into errorCode, valid_time into loadTime,
                // req_count into status and rty_cn into creativeType.
                fromBigoInterstitial.priceLow = unionAdSlot.getWf_switch();
                fromBigoInterstitial.errorCode = unionAdSlot.getWf_sort();
                fromBigoInterstitial.loadTime = unionAdSlot.getValid_time();
                // expireTime briefly holds the milliseconds since the slot started fetching; a
                // fetch started at 1000 and loaded at 1450 gives 450. It is kept only for
                // reportFill and reset to 0 right after, so the show report sees 0.
                fromBigoInterstitial.expireTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                fromBigoInterstitial.status = unionAdSlot.getReq_count();
                fromBigoInterstitial.creativeType = unionAdSlot.getRty_cn();
                fromBigoInterstitial.description = unionAdSlot.getUnitId();
                fromBigoInterstitial.unitId = unionAdSlot.getUnitId();
                MediationRewardVideoAd mediationRewardVideoAd = new MediationRewardVideoAd(interstitialAd, fromBigoInterstitial);
                UnionAdEventTracker.reportFill(fromBigoInterstitial);
                fromBigoInterstitial.expireTime = 0L;
                // Preloaded ads are reported as filled but not shown; live requests send the show
                // report at load time, before the listener receives the ad.
                if (!isPreload) {
                    UnionAdEventTracker.reportShow(fromBigoInterstitial);
                }
                UnionRewardVideoAd.UnionRewardVideoAdListener listener = unionRewardVideoAdListener;
                if (listener != null) {
                    listener.onLoad(mediationRewardVideoAd);
                }
                AdLog.i("UAD_LOG", "请求BG插屏视频广告成功");
            }

            @Override
            public final void onError(@NonNull AdError adError) {
                AdLog.e("UAD_LOG", "请求bigo插屏视频广告失败 " + adError.getCode() + " : " + adError.getMessage());
                // Live failures go to the slot error report and preload failures to
                // AdErrorReporter; both carry the text "code:message".
                if (!isPreload) {
                    UnionAdEventTracker.reportSlotError(unionAdSlot, "bigo", adError.getCode() + ":" + adError.getMessage());
                } else {
                    AdErrorReporter.reportPreError(unionAdSlot, "bigo", adError.getCode() + ":" + adError.getMessage());
                }
                AdLoader adLoader = s2sAdLoader;
                // Same hand-off rule as an empty response: the caller hears the Bigo error code
                // only when no s2s loader is waiting to try another source.
                if (adLoader == null || adLoader.isReady()) {
                    UnionRewardVideoAd.UnionRewardVideoAdListener listener = unionRewardVideoAdListener;
                    if (listener != null) {
                        listener.onError(adError.getCode(), adError.getMessage());
                        return;
                    }
                    return;
                }
                s2sAdLoader.loadNextSource("bigo");
            }
        }).build();
        // Bigo is asked for the slot's unit id; the slot id is used only for local reporting and
        // type resolution.
        build.loadAd(new InterstitialAdRequest.Builder().withSlotId(unionAdSlot.getUnitId()).build());
    }

    /**
     * Returns early when appId is empty or the flag is already set. Because the flag changes only
     * in the callback, a second call made before the callback arrives calls BigoAdSdk.initialize
     * again. Exceptions thrown synchronously are only logged and leave the flag false, so loads
     * keep failing with SDK_NOT_INIT.
     */
    public static void initialize(Context context, String appId, boolean debug, String channel) {
        if (TextUtils.isEmpty(appId) || sdkInitialized) {
            return;
        }
        try {
            AdLog.i("UAD_LOG", "Bigo appid= " + appId);
            BigoAdSdk.initialize(context, new AdConfig.Builder().setAppId(appId).setDebug(debug).setChannel(channel).build(), new BigoAdSdk.InitListener() {
                @Override
                public final void onInitialized() {
                    BigoAdHelper.sdkInitialized = true;
                    AdLog.i("UAD_LOG", "Bigo初始化成功 sInit=" + BigoAdHelper.sdkInitialized);
                }
            });
        } catch (Exception e) {
            AdLog.i("UAD_LOG", "Bigo初始化失败：" + e.getMessage());
        }
    }

    /**
     * Same flow as loadInterstitialVideoAd, but with Bigo's rewarded loader, AdInfo.fromBigoReward
     * and a log of the bidding CPM.
     */
    private static void loadRewardedVideoAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener, AdLoader s2sAdLoader, String origin, boolean isPreload) {
        RewardVideoAdLoader build = new RewardVideoAdLoader.Builder().withAdLoadListener(new AdLoadListener() {
            @Override
            public final void onAdLoaded(@NonNull Ad ad) {
                AdLoader adLoader = s2sAdLoader;
                RewardVideoAd rewardVideoAd = (RewardVideoAd) ad;
                if (rewardVideoAd == null) {
                    if (adLoader == null || adLoader.isReady()) {
                        UnionRewardVideoAd.UnionRewardVideoAdListener listener = unionRewardVideoAdListener;
                        if (listener != null) {
                            listener.onError(-1, "请求BG激励视频广告无返回数据");
                        }
                    } else {
                        s2sAdLoader.loadNextSource("bigo");
                    }
                    if (isPreload) {
                        unionAdSlot.getSlotId();
                    } else {
                        UnionAdEventTracker.reportErrorCode(unionAdSlot.getSlotId(), "bigo", UnionAdConstant.AdError.SDK_RESP_NONE, "");
                    }
                    AdLog.e("UAD_LOG", "请求BG激励视频广告无返回数据");
                    return;
                }
                AdInfo fromBigoReward = AdInfo.fromBigoReward(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), rewardVideoAd);
                fromBigoReward.origin = origin;
                fromBigoReward.webInfo = unionAdSlot.getAppInfo();
                fromBigoReward.htmlInfo = unionAdSlot.getWebInfo();
                try {
                    String wfSwitch = unionAdSlot.getWf_switch();
                    if ("2".equals(wfSwitch)) {
                        fromBigoReward.price = rewardVideoAd.getBid().getPrice() * 1000.0d;
                        fromBigoReward.ratio = Double.parseDouble(String.format("%.2f", Float.valueOf((float) rewardVideoAd.getBid().getPrice())).replace(",", "."));
                        AdLog.i("UAD_LOG", "请求bigo bidding激励视频广告cpm=" + fromBigoReward.ratio);
                    } else {
                        fromBigoReward.ratio = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    // The exception is only logged here; ratio keeps whatever value it held before
                    // the failing statement.
                    AdLog.e("UAD_LOG", "setCpm error:" + e.getMessage());
                }
                fromBigoReward.priceLow = unionAdSlot.getWf_switch();
                fromBigoReward.errorCode = unionAdSlot.getWf_sort();
                fromBigoReward.loadTime = unionAdSlot.getValid_time();
                // Same elapsed-time handling as the interstitial path: the value is present for
                // reportFill only, then cleared.
                fromBigoReward.expireTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                fromBigoReward.status = unionAdSlot.getReq_count();
                fromBigoReward.creativeType = unionAdSlot.getRty_cn();
                fromBigoReward.description = unionAdSlot.getUnitId();
                fromBigoReward.unitId = unionAdSlot.getUnitId();
                MediationRewardVideoAd mediationRewardVideoAd = new MediationRewardVideoAd(rewardVideoAd, fromBigoReward);
                UnionAdEventTracker.reportFill(fromBigoReward);
                fromBigoReward.expireTime = 0L;
                if (!isPreload) {
                    UnionAdEventTracker.reportShow(fromBigoReward);
                }
                UnionRewardVideoAd.UnionRewardVideoAdListener listener = unionRewardVideoAdListener;
                if (listener != null) {
                    listener.onLoad(mediationRewardVideoAd);
                }
                AdLog.i("UAD_LOG", "请求bigo激励视频广告成功");
            }

            @Override
            public final void onError(@NonNull AdError adError) {
                AdLog.e("UAD_LOG", "请求bigo激励视频广告失败 " + adError.getCode() + " : " + adError.getMessage() + " unitId=" + unionAdSlot.getUnitId());
                if (!isPreload) {
                    UnionAdEventTracker.reportSlotError(unionAdSlot, "bigo", adError.getCode() + ":" + adError.getMessage());
                } else {
                    AdErrorReporter.reportPreError(unionAdSlot, "bigo", adError.getCode() + ":" + adError.getMessage());
                }
                AdLoader adLoader = s2sAdLoader;
                // The caller gets Bigo's own code and message only when no further source is
                // pending; otherwise loadNextSource continues the waterfall silently.
                if (adLoader == null || adLoader.isReady()) {
                    UnionRewardVideoAd.UnionRewardVideoAdListener listener = unionRewardVideoAdListener;
                    if (listener != null) {
                        listener.onError(adError.getCode(), adError.getMessage());
                        return;
                    }
                    return;
                }
                s2sAdLoader.loadNextSource("bigo");
            }
        }).build();
        build.loadAd(new RewardVideoAdRequest.Builder().withSlotId(unionAdSlot.getUnitId()).build());
    }

    /**
     * Public entry for video requests. It needs a non-null slot and a completed init; otherwise
     * the listener gets SDK_NOT_INIT and nothing is requested from Bigo.
     */
    public static void loadVideoAd(UnionAdSlot unionAdSlot, UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener, AdLoader s2sAdLoader, String origin, boolean isPreload) {
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionRewardVideoAdListener != null) {
                unionRewardVideoAdListener.onError(UnionAdConstant.AdError.SDK_NOT_INIT, "请求Bigo激励视频广告错误");
            }
            if (!isPreload) {
                // The tracker code depends on the flag: SDK_NOT_INIT when init has not completed,
                // UNKNOWN_ERROR when init is done but the slot is null. Slot id 0 is reported when
                // there is no slot.
                UnionAdEventTracker.reportErrorCode(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "bigo", sdkInitialized ? UnionAdConstant.AdError.UNKNOWN_ERROR : UnionAdConstant.AdError.SDK_NOT_INIT, "");
            } else if (unionAdSlot != null) {
                unionAdSlot.getSlotId();
            }
            AdLog.e("UAD_LOG", "请求Bigo激励视频广告错误60006");
            return;
        }
        // The ad count and the source report are set before the format is chosen, so both formats
        // count as a bigo request on the slot.
        unionAdSlot.setAdCount(1);
        AdLog.i("UAD_LOG", "请求Bigo激励视频广告 unitId=" + unionAdSlot.getUnitId());
        UnionAdEventTracker.reportSlotSource(unionAdSlot, "bigo");
        // The format comes from the slot id through AdTypeResolver, not from the Bigo unit id.
        int adType = AdTypeResolver.resolveAdType(unionAdSlot.getSlotId());
        // Any exception thrown while building the loader or starting the request is discarded with
        // no listener callback; failures that Bigo reports still arrive through onError.
        try {
            // Ad type 6 is served through Bigo's interstitial loader
            if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                AdLog.i("UAD_LOG", "BigoHelper loadInterstitialAdVideo");
                loadInterstitialVideoAd(unionAdSlot, unionRewardVideoAdListener, s2sAdLoader, origin, isPreload);
            } else {
                AdLog.i("UAD_LOG", "BigoHelper loadRewardedVideo");
                loadRewardedVideoAd(unionAdSlot, unionRewardVideoAdListener, s2sAdLoader, origin, isPreload);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Splash version of loadVideoAd: the same guards, empty-response handling and hand-off rules,
     * but the ad is wrapped in SplashAdImpl and delivered to a splash listener.
     */
    public static void loadSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener unionSplashAdListener, final AdLoader s2sAdLoader, final String origin, final boolean isPreload) {
        if (unionAdSlot == null || !sdkInitialized) {
            if (unionSplashAdListener != null) {
                unionSplashAdListener.onError(UnionAdConstant.AdError.SDK_NOT_INIT, "请求Bigo开屏视频广告错误");
            }
            if (!isPreload) {
                UnionAdEventTracker.reportErrorCode(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "bigo", sdkInitialized ? UnionAdConstant.AdError.UNKNOWN_ERROR : UnionAdConstant.AdError.SDK_NOT_INIT, "");
            } else if (unionAdSlot != null) {
                unionAdSlot.getSlotId();
            }
            AdLog.i("UAD_LOG", "请求Bigo开屏视频广告错误:60006");
            return;
        }
        unionAdSlot.setAdCount(1);
        AdLog.i("UAD_LOG", "请求Bigo开屏视频广告 unitId=" + unionAdSlot.getUnitId());
        UnionAdEventTracker.reportSlotSource(unionAdSlot, "bigo");
        new SplashAdLoader.Builder().withAdLoadListener(new AdLoadListener() {
            @Override
            public final void onAdLoaded(@NonNull Ad ad) {
                AdLoader adLoader = s2sAdLoader;
                SplashAd splashAd = (SplashAd) ad;
                if (splashAd == null) {
                    if (adLoader == null || adLoader.isReady()) {
                        UnionSplashAd.UnionSplashAdListener listener = unionSplashAdListener;
                        if (listener != null) {
                            listener.onError(-1, "请求BG开屏视频广告无返回数据");
                        }
                    } else {
                        s2sAdLoader.loadNextSource("bigo");
                    }
                    if (isPreload) {
                        unionAdSlot.getSlotId();
                    } else {
                        UnionAdEventTracker.reportErrorCode(unionAdSlot.getSlotId(), "bigo", UnionAdConstant.AdError.SDK_RESP_NONE, "");
                    }
                    AdLog.e("UAD_LOG", "请求BG开屏视频广告无返回数据");
                    return;
                }
                // The AdInfo is built directly, with desc and source both "bigo". No show event is
                // reported on this path, so only the fill report runs before onLoad.
                AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), unionAdSlot.getUnitId());
                adInfo.desc = "bigo";
                adInfo.source = "bigo";
                adInfo.origin = origin;
                adInfo.webInfo = unionAdSlot.getAppInfo();
                adInfo.htmlInfo = unionAdSlot.getWebInfo();
                try {
                    // Same bid-price rule as the video paths: with wf_switch "2", a bid of 0.85
                    // gives price 850.0 and ratio 0.85; any other switch uses the slot CPM.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.price = splashAd.getBid().getPrice() * 1000.0d;
                        adInfo.ratio = Double.parseDouble(String.format("%.2f", Float.valueOf((float) splashAd.getBid().getPrice())).replace(",", "."));
                        AdLog.i("UAD_LOG", "请求bigo开屏 bidding广告cpm=" + adInfo.ratio);
                    } else {
                        adInfo.ratio = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    AdLog.e("UAD_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.errorCode = unionAdSlot.getWf_sort();
                adInfo.priceLow = unionAdSlot.getWf_switch();
                adInfo.unitId = unionAdSlot.getUnitId();
                adInfo.description = unionAdSlot.getUnitId();
                adInfo.loadTime = unionAdSlot.getValid_time();
                // Elapsed fetch time is kept for reportFill and cleared right after it, as in the
                // video paths.
                adInfo.expireTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.creativeType = unionAdSlot.getRty_cn();
                SplashAdImpl splashAdImpl = new SplashAdImpl(splashAd, adInfo);
                UnionAdEventTracker.reportFill(adInfo);
                adInfo.expireTime = 0L;
                UnionSplashAd.UnionSplashAdListener listener = unionSplashAdListener;
                if (listener != null) {
                    listener.onLoad(splashAdImpl);
                }
                AdLog.i("UAD_LOG", "请求BG开屏广告成功 cpm=" + splashAdImpl.getAdInfo().ratio);
            }

            @Override
            public final void onError(@NonNull AdError adError) {
                AdLog.i("UAD_LOG", "请求bigo开屏视频广告失败：" + adError.getCode() + " adErrorMessage:" + adError.getMessage() + " UnitId:" + unionAdSlot.getUnitId());
                // As with video, preload failures go to AdErrorReporter and live failures to the
                // slot error report, before the hand-off decision below.
                if (!isPreload) {
                    UnionAdEventTracker.reportSlotError(unionAdSlot, "bigo", adError.getCode() + ":" + adError.getMessage());
                } else {
                    AdErrorReporter.reportPreError(unionAdSlot, "bigo", adError.getCode() + ":" + adError.getMessage());
                }
                AdLoader adLoader = s2sAdLoader;
                // The splash listener hears the Bigo error only when there is no s2s loader or it
                // reports ready; otherwise the next source is loaded.
                if (adLoader == null || adLoader.isReady()) {
                    UnionSplashAd.UnionSplashAdListener listener = unionSplashAdListener;
                    if (listener != null) {
                        listener.onError(adError.getCode(), adError.getMessage());
                        return;
                    }
                    return;
                }
                s2sAdLoader.loadNextSource("bigo");
            }
        }).build().loadAd(new SplashAdRequest.Builder().withSlotId(unionAdSlot.getUnitId()).build());
    }

    /**
     * Tells the Bigo splash ad in bigoSplashAd that it lost to unionSplashAd. The code 101 is
     * passed unchanged in both branches.
     */
    public static void sendLossNotification(long slotId, UnionSplashAd unionSplashAd, UnionSplashAd bigoSplashAd) {
        try {
            // winnerInfo is null when no winning ad is given, and the log and the comparison
            // report below both accept that.
            AdInfo winnerInfo = unionSplashAd != null ? unionSplashAd.getAdInfo() : null;
            // The log reads bigoSplashAd and its AdInfo directly; if either is null, the exception
            // lands in the catch and is reported as a third-bid error.
            AdLog.i("UAD_LOG", "bigo splashAd sendLossNotification unionSplashAd source：" + (winnerInfo != null ? winnerInfo.source + " unitId:" + winnerInfo.unitId + " cpm:" + winnerInfo.ratio : null) + "  bigoSplashAd source:" + bigoSplashAd.getAdInfo().source + " unitId:" + bigoSplashAd.getAdInfo().unitId + " cpm:" + bigoSplashAd.getAdInfo().ratio);
            // With a known winner, Bigo receives the winner's ratio and source. Otherwise it
            // receives the slot's average CPM from AdTool's ADX manager, with the source "other".
            if (unionSplashAd != null && unionSplashAd.getAdInfo() != null) {
                // No loss notice is sent when the Bigo ad handle is missing, but the comparison
                // report below still runs.
                if (bigoSplashAd.getSplashBigoAd() != null) {
                    bigoSplashAd.getSplashBigoAd().getBid().notifyLoss(unionSplashAd.getAdInfo().ratio, unionSplashAd.getAdInfo().source, 101);
                }
            } else {
                double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                if (bigoSplashAd.getSplashBigoAd() != null) {
                    bigoSplashAd.getSplashBigoAd().getBid().notifyLoss(avgCpm, "other", 101);
                }
            }
            // Runs in both branches after the notification attempt, so each successful pass
            // records a third_bidding_loss comparison, even with no winner.
            UnionAdEventTracker.reportThirdBidCompare("bigo", slotId, winnerInfo, bigoSplashAd, "third_bidding_loss");
        } catch (Exception e) {
            AdLog.i("UAD_LOG", "bigo splashAd sendLossNotification Exception：" + e.getMessage());
            // Failures anywhere above are reported under the same third_bidding_loss label with
            // the exception's localized message.
            UnionAdEventTracker.reportThirdBidError("bigo", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}

/*
 * Loads Mintegral rewarded-video and interstitial-video ads for a union ad slot, either as a plain
 * waterfall request or from a bid response, and wraps each loaded SDK handler in a
 * MediationRewardVideoAd together with an AdInfo filled from the slot. loadVideoAd chooses the
 * interstitial or rewarded path from the slot's ad type. On failure, the waterfall paths hand the
 * request to the AdLoader's next source while that loader has nothing ready; otherwise they notify
 * the listener. comparePrices weighs the first cached bid for a slot against the best cached ads
 * and then either loads it through loadBidVideo into AdManager.cacheBiddingVideoAd or sends loss
 * notices. Show, click, complete and close callbacks go to the ad's interaction listener and to
 * UnionAdEventTracker, and a close requests a waterfall preload for the same slot.
 */
package com.ixnovio.union.sdk.adapter;

import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd.UnionRewardVideoAdListener;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.ad.BidInfo;
import com.ixnovio.union.sdk.ad.MediationRewardVideoAd;
import com.ixnovio.union.sdk.loader.AdLoader;
import com.ixnovio.union.sdk.report.AdErrorReporter;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.AdTypeResolver;
import com.ixnovio.union.sdk.util.CpmComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MintegralAdLoader {
    /**
     * Only MintegralInitListener.onInitSuccess sets this flag to true. While it is false, both
     * loadVideoAd and loadBidVideo report an error and return without building any SDK handler.
     */
    public static boolean initialized = false;

    /**
     * Entry point for a waterfall request. slot_sort ends up in AdInfo.origin when the load
     * succeeds, and is_pre_request chooses pre-request or slot reporting for errors and skips
     * reportShow on fill. Both adListener and adLoader may be null; when adLoader is null,
     * failures reach only the listener.
     */
    public static void loadVideoAd(final UnionAdSlot adSlot, UnionRewardVideoAdListener adListener, final AdLoader adLoader, String slot_sort, boolean is_pre_request) {
        // This early exit never calls adLoader.loadNextSource. The listener gets UNKNOWN_ERROR. A
        // non-pre-request reports SDK_NOT_INIT when the SDK is uninitialized and UNKNOWN_ERROR
        // otherwise, using slot id 0 if adSlot is null.
        if (adSlot == null || !initialized) {
            if (adListener != null) {
                adListener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求Mintegral激励视频广告错误");
            }
            if (is_pre_request) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                UnionAdEventTracker.reportErrorCode(adSlot != null ? adSlot.getSlotId() : 0, "mtg", !initialized ? UnionAdConstant.AdError.SDK_NOT_INIT : UnionAdConstant.AdError.UNKNOWN_ERROR, "");
            }
            AdLog.error("UAD_LOG", "请求Mintegral激励视频广告错误 60001");
            return;
        }
        // The source is recorded as mtg before the type is resolved and before any handler is
        // built, so the record is made even if the request later throws.
        UnionAdEventTracker.reportSlotSource(adSlot, "mtg");
        // The ad type is derived from the slot id alone. Only VAD_TYPE_Interstitial goes to the
        // interstitial handler, and every other value falls through to rewarded video.
        int adType = AdTypeResolver.resolveAdType(adSlot.getSlotId());
        // Any exception while building or loading a handler hands the request to the loader's
        // next source, or to adListener.
        try {
            if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                AdLog.info("UAD_LOG", "MintegralHelper loadInterstitialAdVideo");
                loadInterstitialVideo(adSlot, adListener, adLoader, slot_sort, is_pre_request);
            } else {
                AdLog.info("UAD_LOG", "MintegralHelper loadRewardedVideo");
                loadRewardVideo(adSlot, adListener, adLoader, slot_sort, is_pre_request);
            }
        } catch (Exception e) {
            AdLog.error("UAD_LOG", "请求Mintegral视频广告异常: " + e.getMessage());
            // This catch sees only exceptions thrown synchronously while a handler is built or
            // load() is started. Failures the SDK delivers later arrive in the listener callbacks,
            // which apply the same next-source-or-listener rule themselves.
            if (adLoader != null && !adLoader.isReady()) {
                adLoader.loadNextSource("mtg");
            } else if (adListener != null) {
                adListener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "请求Mintegral视频广告异常: " + e.getMessage());
            }
        }
    }

    /**
     * Builds an MBRewardVideoHandler for the current activity, registers the listener, and only
     * then calls load(). The outcome comes back asynchronously through onVideoLoadSuccess or
     * onVideoLoadFail, not as a return value.
     */
    private static void loadRewardVideo(final UnionAdSlot adSlot, final UnionRewardVideoAdListener adListener, final AdLoader adLoader, String slot_sort, final boolean is_pre_request) {
        AdLog.info("UAD_LOG", "Mintegral placementId=" + adSlot.getPlacementId() + " unitId=" + adSlot.getUnitId());
        final MBRewardVideoHandler rewardVideoAd = new MBRewardVideoHandler(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getPlacementId(), adSlot.getUnitId());
        rewardVideoAd.setRewardPlus(true);
        rewardVideoAd.setRewardVideoListener(new RewardVideoListener() {
            // Per-ad state lives in this anonymous listener. rewardClicked limits download-start
            // reporting to once per ad, mediationAd stays null until a successful load, and
            // showTime is set on show and read on close.
            private boolean rewardClicked;
            public MediationRewardVideoAd mediationAd;
            private long showTime;

            // Nothing is reported here; the ad counts as loaded only when onVideoLoadSuccess
            // fires.
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                // Null ids are treated as an empty response. The request goes to the next source
                // or to the listener with -1, and only a non-pre-request reports SDK_RESP_NONE.
                if (mBridgeIds == null) {
                    if (adLoader != null && !adLoader.isReady()) {
                        adLoader.loadNextSource("mtg");
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求MTG激励视频广告无返回数据");
                    }
                    if (is_pre_request) {
                        adSlot.getSlotId();
                    } else {
                        UnionAdEventTracker.reportErrorCode(adSlot.getSlotId(), "mtg", UnionAdConstant.AdError.SDK_RESP_NONE, "");
                    }
                    AdLog.error("UAD_LOG", "请求MTG激励视频广告无返回数据");
                    return;
                }
                // The AdInfo fields below copy slot values under different names: priceLow takes
                // wf_switch, errorCode takes wf_sort, loadTime takes valid_time, status takes
                // req_count, creativeType takes rty_cn, valid takes force, description takes the
                // unit id and unitId takes the placement id. In this path, ratio is the slot's
                // configured cpm.
                AdInfo ad = AdInfo.fromMtgRewardVideo(adSlot.getSlotId(), adSlot.getPlacementId(), rewardVideoAd);
                ad.desc = "mtg";
                ad.origin = slot_sort;
                ad.webInfo = adSlot.getAppInfo();
                ad.htmlInfo = adSlot.getWebInfo();
                ad.ratio = adSlot.getCpm();
                ad.priceLow = adSlot.getWf_switch();
                ad.subtitle = rewardVideoAd.getRequestId();
                ad.errorCode = adSlot.getWf_sort();
                ad.loadTime = adSlot.getValid_time();
                // expireTime briefly holds the load duration. For example, if the fetch started at
                // 10,000 ms and this runs at 10,850 ms, it holds 850. The duration goes out with
                // reportFill and is then reset to 0.
                ad.expireTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                ad.status = adSlot.getReq_count();
                ad.creativeType = adSlot.getRty_cn();
                ad.valid = adSlot.isForce();
                ad.description = adSlot.getUnitId();
                ad.unitId = adSlot.getPlacementId();
                // mediationAd must be assigned before onLoad hands it out, because the show, click
                // and close callbacks read this field rather than the ad the caller receives.
                mediationAd = new MediationRewardVideoAd(rewardVideoAd, ad);
                UnionAdEventTracker.reportFill(ad);
                ad.expireTime = 0;
                // A fill from a pre-request is reported only as a fill. reportShow is sent only
                // for a live request.
                if (!is_pre_request) {
                    UnionAdEventTracker.reportShow(ad);
                }
                if (adListener != null) {
                    adListener.onLoad(mediationAd);
                }
                AdLog.info("UAD_LOG", "请求MTG激励视频广告成功");
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                AdLog.error("UAD_LOG", "请求MTG激励视频广告失败 " + s + " unitId:" + adSlot.getUnitId());
                // Pre-requests report through AdErrorReporter and live requests through a slot
                // error. Then, like the empty-response case, the request goes to the next source
                // or to the listener with -1 and the SDK's message.
                if (is_pre_request) {
                    AdErrorReporter.reportPreError(adSlot, "mtg", s);
                } else {
                    UnionAdEventTracker.reportSlotError(adSlot, "mtg", s);
                }
                if (adLoader != null && !adLoader.isReady()) {
                    adLoader.loadNextSource("mtg");
                } else if (adListener != null) {
                    adListener.onError(-1, s);
                }
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                // showTime is stamped first so that onAdClose can compute exposure duration.
                // onAdShow is the only callback that null-checks mediationAd, while the lines
                // after it still dereference it directly.
                showTime = System.currentTimeMillis();
                if (mediationAd != null) {
                    if (mediationAd.getAdInteractionListener() != null) {
                        mediationAd.getAdInteractionListener().onAdShow();
                    }
                }
                if (mediationAd.getAdInfo() != null) {
                    // Before the impression is reported, priceHigh is overwritten with the ad's
                    // cache time, so the impression carries that value.
                    mediationAd.getAdInfo().priceHigh = mediationAd.getCacheTime();
                }
                UnionAdEventTracker.reportImpress(mediationAd.getAdInfo());
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // The reward verification goes out before onAdClose, carrying the completion flag,
                // a fixed 3000 and the SDK's reward name. Exposure is the time since onAdShow; for
                // example, shown at 5,000 ms and closed at 35,000 ms gives 30,000. Any exception
                // in this block is caught and dropped, so it does not propagate into the SDK.
                try {
                    if (mediationAd.getAdInteractionListener() != null) {
                        mediationAd.getAdInteractionListener().onRewardVerify(rewardInfo.isCompleteView(), 3000, rewardInfo.getRewardName());
                        mediationAd.getAdInteractionListener().onAdClose();
                    }
                    UnionAdEventTracker.reportClose(mediationAd.getAdInfo());
                    UnionAdEventTracker.reportExposure(mediationAd.getAdInfo(), System.currentTimeMillis() - showTime);

                    AdLog.info("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    // The preload list holds only this ad's slot id. A close therefore refills
                    // only that slot's waterfall, called with 0 as the first argument.
                    List<Long> stringList = new ArrayList<>();
                    stringList.add(mediationAd.getAdInfo().slotId);
                    AdManager.get().preLoadWfVideoAd(0, stringList);
                } catch (Exception ignored) {

                }
            }

            // A show failure is neither reported nor forwarded to the interaction listener.
            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {

            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                // Every click is forwarded and reported. For app ads, rewardClicked ensures
                // reportDownloadStart is sent only on the first click of this ad.
                if (mediationAd.getAdInteractionListener() != null) {
                    mediationAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdEventTracker.reportClick(mediationAd.getAdInfo());
                if (mediationAd.getAdInfo() != null) {
                    if (mediationAd.getAdInfo().isApp) {
                        if (!rewardClicked) {
                            UnionAdEventTracker.reportDownloadStart(mediationAd.getAdInfo());
                            rewardClicked = true;
                        }
                    }
                }
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                // Completion sends both reportSkip and reportReward for the same ad.
                if (mediationAd.getAdInteractionListener() != null) {
                    mediationAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdEventTracker.reportSkip(mediationAd.getAdInfo());
                UnionAdEventTracker.reportReward(mediationAd.getAdInfo());
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }
        });
        rewardVideoAd.load();
    }

    /**
     * Follows the same load, fill and fallback flow as loadRewardVideo, but uses an
     * MBNewInterstitialHandler. Here reward verification arrives separately in
     * onAdCloseWithNIReward, and onAdClose only closes.
     */
    private static void loadInterstitialVideo(final UnionAdSlot adSlot, final UnionRewardVideoAdListener adListener, final AdLoader adLoader, String slot_sort, final boolean is_pre_request) {
        MBNewInterstitialHandler newInterstitialHandler = new MBNewInterstitialHandler(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getPlacementId(), adSlot.getUnitId());
        newInterstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
            private boolean rewardClicked;
            public MediationRewardVideoAd mediationAd;
            private long showTime;

            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                // An empty response is handled exactly as in the rewarded path: next source or
                // listener error -1, with SDK_RESP_NONE reported only for live requests.
                if (mBridgeIds == null) {
                    if (adLoader != null && !adLoader.isReady()) {
                        adLoader.loadNextSource("mtg");
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求MTG激励视频广告无返回数据");
                    }

                    if (is_pre_request) {
                        adSlot.getSlotId();
                    } else {
                        UnionAdEventTracker.reportErrorCode(adSlot.getSlotId(), "mtg", UnionAdConstant.AdError.SDK_RESP_NONE, "");
                    }
                    AdLog.error("UAD_LOG", "请求MTG激励视频广告无返回数据");
                    return;
                }
                // The AdInfo is built from the interstitial handler but fills the same
                // slot-derived fields as the rewarded path, including the temporary load duration
                // in expireTime.
                AdInfo ad = AdInfo.fromMtgNewInterstitial(adSlot.getSlotId(), adSlot.getPlacementId(), newInterstitialHandler);
                ad.desc = "mtg";
                ad.origin = slot_sort;
                ad.webInfo = adSlot.getAppInfo();
                ad.htmlInfo = adSlot.getWebInfo();
                ad.ratio = adSlot.getCpm();
                ad.priceLow = adSlot.getWf_switch();
                ad.subtitle = newInterstitialHandler.getRequestId();
                ad.errorCode = adSlot.getWf_sort();
                ad.loadTime = adSlot.getValid_time();
                ad.expireTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                ad.status = adSlot.getReq_count();
                ad.creativeType = adSlot.getRty_cn();
                ad.valid = adSlot.isForce();
                ad.description = adSlot.getUnitId();
                ad.unitId = adSlot.getPlacementId();
                // Wrapping the interstitial handler in MediationRewardVideoAd lets callers treat
                // it through the same rewarded-video listener type.
                mediationAd = new MediationRewardVideoAd(newInterstitialHandler, ad);
                UnionAdEventTracker.reportFill(ad);
                ad.expireTime = 0;
                if (!is_pre_request) {
                    UnionAdEventTracker.reportShow(ad);
                }
                if (adListener != null) {
                    adListener.onLoad(mediationAd);
                }
                AdLog.info("UAD_LOG", "请求MTG插屏视频广告成功");

            }

            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
                // Load failure reporting and fallback match onVideoLoadFail in the rewarded path.
                AdLog.error("UAD_LOG", "请求MTG插屏视频广告失败 " + s + " unitId:" + adSlot.getUnitId());
                if (is_pre_request) {
                    AdErrorReporter.reportPreError(adSlot, "mtg", s);
                } else {
                    UnionAdEventTracker.reportSlotError(adSlot, "mtg", s);
                }
                if (adLoader != null && !adLoader.isReady()) {
                    adLoader.loadNextSource("mtg");
                } else if (adListener != null) {
                    adListener.onError(-1, s);
                }
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {

            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                // This callback stamps showTime for exposure and sets priceHigh from the cache
                // time before reporting the impression, as in the rewarded path.
                showTime = System.currentTimeMillis();
                if (mediationAd != null) {
                    if (mediationAd.getAdInteractionListener() != null) {
                        mediationAd.getAdInteractionListener().onAdShow();
                    }
                }
                if (mediationAd.getAdInfo() != null) {
                    mediationAd.getAdInfo().priceHigh = mediationAd.getCacheTime();
                }
                UnionAdEventTracker.reportImpress(mediationAd.getAdInfo());
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                // Click handling matches the rewarded path, including the once-only download-start
                // report for app ads.
                if (mediationAd.getAdInteractionListener() != null) {
                    mediationAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdEventTracker.reportClick(mediationAd.getAdInfo());
                if (mediationAd.getAdInfo() != null) {
                    if (mediationAd.getAdInfo().isApp) {
                        if (!rewardClicked) {
                            UnionAdEventTracker.reportDownloadStart(mediationAd.getAdInfo());
                            rewardClicked = true;
                        }
                    }
                }
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                if (mediationAd.getAdInteractionListener() != null) {
                    mediationAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdEventTracker.reportSkip(mediationAd.getAdInfo());
                UnionAdEventTracker.reportReward(mediationAd.getAdInfo());
            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // The interstitial reward callback passes 0 and an empty name instead of the SDK's
                // reward details. Only the completion flag comes from rewardInfo.
                if (mediationAd.getAdInteractionListener() != null) {
                    mediationAd.getAdInteractionListener().onRewardVerify(rewardInfo.isCompleteView(), 0, "");
                }
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // The interstitial close skips onRewardVerify, since that already went out in
                // onAdCloseWithNIReward. Otherwise it reports close and exposure and preloads the
                // slot, swallowing any exception.
                try {
                    if (mediationAd.getAdInteractionListener() != null) {
                        mediationAd.getAdInteractionListener().onAdClose();
                    }
                    UnionAdEventTracker.reportClose(mediationAd.getAdInfo());
                    UnionAdEventTracker.reportExposure(mediationAd.getAdInfo(), System.currentTimeMillis() - showTime);

                    AdLog.info("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                    List<Long> stringList = new ArrayList<>();
                    stringList.add(mediationAd.getAdInfo().slotId);
                    AdManager.get().preLoadWfVideoAd(0, stringList);
                } catch (Exception ignored) {

                }
            }
        });
        newInterstitialHandler.load();
    }

    /**
     * Loads an ad from a bid response chosen by comparePrices. There is no AdLoader here, so
     * failures reach only adListener, and all error reporting is the pre-request kind. adListener
     * is called without a null check in the guard below, so callers must pass one.
     */
    private static void loadBidVideo(final UnionAdSlot adSlot, final BidInfo bidInfo, UnionRewardVideoAdListener adListener, String slot_sort) {

        if (adSlot == null || !initialized) {
            adListener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求Mintegral激励视频广告错误");
            if (adSlot != null) {
                adSlot.getSlotId();
            }
            AdLog.error("UAD_LOG", "请求Mintegral激励视频广告错误 60001");
            return;
        }
        // These setters modify the caller's slot object. The unit id becomes bidInfo.price and the
        // placement id becomes bidInfo.bidId, and both then feed the handler constructors and
        // AdInfo below.
        adSlot.setWf_switch("2");
        adSlot.setUnitId(bidInfo.price);
        adSlot.setPlacementId(bidInfo.bidId);

        UnionAdEventTracker.reportSlotSource(adSlot, "mtg");
        int adType = AdTypeResolver.resolveAdType(adSlot.getSlotId());
        try {
            if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                AdLog.info("UAD_LOG", "MintegralHelper loadInterstitialAdVideo");
                // The BidResponsed supplies the token for loadFromBid and is also stored in the
                // MediationRewardVideoAd built on success.
                final BidResponsed bidToken = bidInfo.response;
                final MBBidNewInterstitialHandler newInterstitialHandler = new MBBidNewInterstitialHandler(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getPlacementId(), adSlot.getUnitId());
                newInterstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {

                    private boolean rewardClicked;
                    public MediationRewardVideoAd mediationAd;
                    private long showTime;

                    @Override
                    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                        // An empty bid response only notifies the listener; it is never passed to
                        // another source.
                        if (mBridgeIds == null) {
                            if (adListener != null) {
                                adListener.onError(-1, "请求MTG bidding激励视频广告无返回数据");
                            }
                            // bid loads always count as pre-requests
                            if (true) {
                                adSlot.getSlotId();
                            } else {
                                UnionAdEventTracker.reportErrorCode(adSlot.getSlotId(), "mtg", UnionAdConstant.AdError.SDK_RESP_NONE, "");
                            }
                            AdLog.error("UAD_LOG", "请求MTG bidding激励视频广告无返回数据");
                            return;
                        }
                        AdInfo ad = AdInfo.fromMtgBidNewInterstitial(adSlot.getSlotId(), adSlot.getPlacementId(), newInterstitialHandler);
                        ad.desc = "mtg";
                        ad.description = adSlot.getUnitId();
                        ad.origin = slot_sort;
                        ad.webInfo = adSlot.getAppInfo();
                        ad.htmlInfo = adSlot.getWebInfo();
                        try {
                            // price is the bid price times 1000; for example, "1.5" gives 1500.0.
                            // ratio is rounded to two decimals through String.format, which
                            // follows the default locale. The comma replace turns output like
                            // "1,23" into "1.23" before parsing. If either parse throws, ratio
                            // keeps whatever AdInfo already held, because this path never copies
                            // the slot cpm.
                            ad.price = Double.parseDouble(bidToken.getPrice()) * 1000;
                            double priceDou = Double.parseDouble(String.format("%.2f", Float.parseFloat(bidToken.getPrice())).replace(",", "."));
                            ad.ratio = priceDou;
                        } catch (Exception ignored) {

                        }
                        ad.priceLow = adSlot.getWf_switch();
                        ad.subtitle = newInterstitialHandler.getRequestId();
                        ad.errorCode = adSlot.getWf_sort();
                        ad.loadTime = adSlot.getValid_time();
                        ad.expireTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                        ad.status = adSlot.getReq_count();
                        ad.creativeType = adSlot.getRty_cn();
                        ad.valid = adSlot.isForce();
                        ad.description = adSlot.getUnitId();
                        ad.unitId = adSlot.getPlacementId();
                        // This constructor also takes the bid response, so the wrapped ad keeps
                        // its bid alongside the handler.
                        mediationAd = new MediationRewardVideoAd(newInterstitialHandler, bidToken, ad);
                        UnionAdEventTracker.reportFill(ad);
                        ad.expireTime = 0;
                        if (!true) {
                            UnionAdEventTracker.reportShow(ad);
                        }
                        if (adListener != null) {
                            adListener.onLoad(mediationAd);
                        }
                        AdLog.info("UAD_LOG", "请求MTG插屏视频广告成功");
                    }

                    @Override
                    public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
                        // On a bid load failure, the error is reported as a pre-request error and
                        // the listener gets -1 with the SDK's message.
                        AdLog.error("UAD_LOG", "请求MTG插屏视频广告失败 " + s + " unitId:" + adSlot.getUnitId());
                        if (true) {
                            AdErrorReporter.reportPreError(adSlot, "mtg", s);
                        } else {
                            UnionAdEventTracker.reportSlotError(adSlot, "mtg", s);
                        }
                        if (adListener != null) {
                            adListener.onError(-1, s);
                        }
                    }

                    @Override
                    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onShowFail(MBridgeIds mBridgeIds, String s) {

                    }

                    @Override
                    public void onAdShow(MBridgeIds mBridgeIds) {
                        // Show handling matches the waterfall paths: showTime is stamped,
                        // priceHigh is set from the cache time, and the impression is reported.
                        showTime = System.currentTimeMillis();
                        if (mediationAd != null) {
                            if (mediationAd.getAdInteractionListener() != null) {
                                mediationAd.getAdInteractionListener().onAdShow();
                            }
                        }
                        if (mediationAd.getAdInfo() != null) {
                            mediationAd.getAdInfo().priceHigh = mediationAd.getCacheTime();
                        }
                        UnionAdEventTracker.reportImpress(mediationAd.getAdInfo());
                    }

                    @Override
                    public void onAdClicked(MBridgeIds mBridgeIds) {
                        // Clicks are forwarded and reported, and app ads send download-start once
                        // per ad.
                        if (mediationAd.getAdInteractionListener() != null) {
                            mediationAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        UnionAdEventTracker.reportClick(mediationAd.getAdInfo());
                        if (mediationAd.getAdInfo() != null) {
                            if (mediationAd.getAdInfo().isApp) {
                                if (!rewardClicked) {
                                    UnionAdEventTracker.reportDownloadStart(mediationAd.getAdInfo());
                                    rewardClicked = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onEndcardShow(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onVideoComplete(MBridgeIds mBridgeIds) {
                        // Completion reports both skip and reward, as in the waterfall paths.
                        if (mediationAd.getAdInteractionListener() != null) {
                            mediationAd.getAdInteractionListener().onVideoComplete();
                        }
                        UnionAdEventTracker.reportSkip(mediationAd.getAdInfo());
                        UnionAdEventTracker.reportReward(mediationAd.getAdInfo());
                    }

                    @Override
                    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                        // As in the waterfall interstitial, the reward callback forwards only the
                        // completion flag, with 0 and an empty name.
                        if (mediationAd.getAdInteractionListener() != null) {
                            mediationAd.getAdInteractionListener().onRewardVerify(rewardInfo.isCompleteView(), 0, "");
                        }
                    }

                    @Override
                    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                        // The close reports close and exposure, then preloads the waterfall for
                        // this slot; any exception is swallowed.
                        try {
                            if (mediationAd.getAdInteractionListener() != null) {
                                mediationAd.getAdInteractionListener().onAdClose();
                            }
                            UnionAdEventTracker.reportClose(mediationAd.getAdInfo());
                            UnionAdEventTracker.reportExposure(mediationAd.getAdInfo(), System.currentTimeMillis() - showTime);

                            AdLog.info("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                            List<Long> stringList = new ArrayList<>();
                            stringList.add(mediationAd.getAdInfo().slotId);
                            AdManager.get().preLoadWfVideoAd(0, stringList);
                        } catch (Exception ignored) {

                        }
                    }
                });
                // The load starts from the bid token rather than load(), and the result arrives in
                // onResourceLoadSuccess or onResourceLoadFail.
                newInterstitialHandler.loadFromBid(bidToken.getBidToken());
            } else {
                AdLog.info("UAD_LOG", "MintegralHelper loadRewardedVideo");
                final BidResponsed bidToken = bidInfo.response;
                // The rewarded bid path mirrors the rewarded waterfall listener, but with bid
                // pricing and with no fallback to another source.
                final MBBidRewardVideoHandler rewardVideoHandler = new MBBidRewardVideoHandler(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getPlacementId(), adSlot.getUnitId());
                rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                    private boolean rewardClicked;
                    public MediationRewardVideoAd mediationAd;
                    private long showTime;

                    @Override
                    public void onLoadSuccess(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                        // An empty response only reaches the listener, with -1.
                        if (mBridgeIds == null) {
                            if (adListener != null) {
                                adListener.onError(-1, "请求MTG BID激励视频广告无返回数据");
                            }
                            if (true) {
                                adSlot.getSlotId();
                            } else {
                                UnionAdEventTracker.reportErrorCode(adSlot.getSlotId(), "mtg", UnionAdConstant.AdError.SDK_RESP_NONE, "");
                            }
                            AdLog.error("UAD_LOG", "请求MTG激励视频广告无返回数据");
                            return;
                        }
                        AdInfo ad = AdInfo.fromMtgBidRewardVideo(adSlot.getSlotId(), adSlot.getPlacementId(), rewardVideoHandler);
                        ad.desc = "mtg";
                        ad.origin = slot_sort;
                        ad.webInfo = adSlot.getAppInfo();
                        ad.htmlInfo = adSlot.getWebInfo();
                        try {
                            // This uses the same price and locale-safe ratio derivation as the
                            // interstitial bid path; a bid of "0.8" gives price 800.0 and ratio
                            // 0.8.
                            ad.price = Double.parseDouble(bidToken.getPrice()) * 1000;
                            double priceDou = Double.parseDouble(String.format("%.2f", Float.parseFloat(bidToken.getPrice())).replace(",", "."));
                            ad.ratio = priceDou;
                        } catch (Exception ignored) {

                        }
                        ad.priceLow = adSlot.getWf_switch();
                        ad.subtitle = rewardVideoHandler.getRequestId();
                        ad.errorCode = adSlot.getWf_sort();
                        ad.loadTime = adSlot.getValid_time();
                        ad.expireTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                        ad.status = adSlot.getReq_count();
                        ad.creativeType = adSlot.getRty_cn();
                        ad.valid = adSlot.isForce();
                        ad.description = adSlot.getUnitId();
                        ad.unitId = adSlot.getPlacementId();
                        // The handler, its bid response and the AdInfo are bundled so that callers
                        // get one ad object.
                        mediationAd = new MediationRewardVideoAd(rewardVideoHandler, bidToken, ad);
                        UnionAdEventTracker.reportFill(ad);
                        ad.expireTime = 0;
                        if (!true) {
                            UnionAdEventTracker.reportShow(ad);
                        }
                        if (adListener != null) {
                            adListener.onLoad(mediationAd);
                        }
                        AdLog.info("UAD_LOG", "请求MTG bidding激励视频广告成功");
                    }

                    @Override
                    public void onVideoLoadFail(MBridgeIds Id, String message) {
                        // Failures are reported as pre-request errors and passed to the listener
                        // with -1; no other source is tried.
                        AdLog.error("UAD_LOG", "请求MTG bidding激励视频广告失败 " + message + " unitId:" + adSlot.getUnitId());

                        if (true) {
                            AdErrorReporter.reportPreError(adSlot, "mtg", message);
                        } else {
                            UnionAdEventTracker.reportSlotError(adSlot, "mtg", message);
                        }
                        if (adListener != null) {
                            adListener.onError(-1, message);
                        }
                    }

                    @Override
                    public void onAdShow(MBridgeIds mBridgeIds) {
                        // This callback stamps showTime, copies the cache time into priceHigh and
                        // reports the impression.
                        showTime = System.currentTimeMillis();
                        if (mediationAd != null) {
                            if (mediationAd.getAdInteractionListener() != null) {
                                mediationAd.getAdInteractionListener().onAdShow();
                            }
                        }
                        if (mediationAd.getAdInfo() != null) {
                            mediationAd.getAdInfo().priceHigh = mediationAd.getCacheTime();
                        }
                        UnionAdEventTracker.reportImpress(mediationAd.getAdInfo());
                    }

                    @Override
                    public void onShowFail(MBridgeIds mBridgeIds, String s) {

                    }

                    @Override
                    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                        // Clicks are forwarded and reported, with the download-start report sent
                        // once for app ads.
                        if (mediationAd.getAdInteractionListener() != null) {
                            mediationAd.getAdInteractionListener().onAdVideoBarClick();
                        }
                        UnionAdEventTracker.reportClick(mediationAd.getAdInfo());
                        if (mediationAd.getAdInfo() != null) {
                            if (mediationAd.getAdInfo().isApp) {
                                if (!rewardClicked) {
                                    UnionAdEventTracker.reportDownloadStart(mediationAd.getAdInfo());
                                    rewardClicked = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onVideoComplete(MBridgeIds mBridgeIds) {
                        // Completion sends both skip and reward reports.
                        if (mediationAd.getAdInteractionListener() != null) {
                            mediationAd.getAdInteractionListener().onVideoComplete();
                        }
                        UnionAdEventTracker.reportSkip(mediationAd.getAdInfo());
                        UnionAdEventTracker.reportReward(mediationAd.getAdInfo());
                    }

                    @Override
                    public void onEndcardShow(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                        try {
                            // As in the waterfall rewarded path, reward verification with the
                            // completion flag, 3000 and the reward name goes out before onAdClose.
                            // Exposure and a slot preload follow, and any exception is swallowed.
                            if (mediationAd.getAdInteractionListener() != null) {
                                mediationAd.getAdInteractionListener().onRewardVerify(rewardInfo.isCompleteView(), 3000, rewardInfo.getRewardName());
                                mediationAd.getAdInteractionListener().onAdClose();
                            }
                            UnionAdEventTracker.reportClose(mediationAd.getAdInfo());
                            UnionAdEventTracker.reportExposure(mediationAd.getAdInfo(), System.currentTimeMillis() - showTime);
                            AdLog.info("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                            List<Long> stringList = new ArrayList<>();
                            stringList.add(mediationAd.getAdInfo().slotId);
                            AdManager.get().preLoadWfVideoAd(0, stringList);
                        } catch (Exception ignored) {

                        }
                    }
                });
                rewardVideoHandler.setRewardPlus(true);
                // The handler starts loading from the bid token only after the listener and
                // reward-plus flag have been set.
                rewardVideoHandler.loadFromBid(bidToken.getBidToken());
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Compares cached Mintegral bids for a slot against already cached ads. Only the first cached
     * BidInfo can be loaded, and every later entry gets a loss notice. Nothing is removed from
     * cacheMtgBidResponsed here.
     */
    public static void comparePrices(final UnionAdSlot adSlot) {
        try {

            AdLog.info("UAD_LOG", "mtg 开启比价:slot_id=" + adSlot.getSlotId());

            // The method returns with no loss notices when the slot has no bid list or an empty
            // one.
            if (!AdManager.cacheMtgBidResponsed.containsKey(adSlot.getSlotId()) || AdManager.cacheMtgBidResponsed.get(adSlot.getSlotId()).size() <= 0) {
                return;
            }
            for (int i = 0; i < AdManager.cacheMtgBidResponsed.get(adSlot.getSlotId()).size(); i++) {
                if (i == 0) {
                    // The competitors are at most two: the first entry in cacheBiddingVideoAd and
                    // the first in cacheRewardVideoAd for this slot.
                    final BidInfo bidInfo = AdManager.cacheMtgBidResponsed.get(adSlot.getSlotId()).get(0);
                    CopyOnWriteArrayList<UnionRewardVideoAd> rewardVideoAds = new CopyOnWriteArrayList<>();
                    if (AdManager.cacheBiddingVideoAd.containsKey(adSlot.getSlotId()) && AdManager.cacheBiddingVideoAd.get(adSlot.getSlotId()).size() > 0) {
                        rewardVideoAds.add(AdManager.cacheBiddingVideoAd.get(adSlot.getSlotId()).get(0));
                    }

                    if (AdManager.cacheRewardVideoAd.containsKey(adSlot.getSlotId()) && AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).size() > 0) {
                        rewardVideoAds.add(AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).get(0));
                    }

                    // After sorting, index 0 is the ad CpmComparator orders first, and its ratio
                    // is the price to beat. If neither cache holds an ad, the bid is uncontested
                    // and is loaded.
                    Collections.sort(rewardVideoAds, new CpmComparator());

                    // bidInfo.token is parsed as the bid price and must be strictly greater than
                    // the top cached ad's ratio, so an equal price loses. For example, token "2.5"
                    // against ratio 1.8 loads the bid, while "1.8" against 2.5 sends a loss
                    // notice. A token that fails to parse throws to the outer catch, so neither
                    // branch runs.
                    if (rewardVideoAds.isEmpty() || Double.parseDouble(bidInfo.token) > rewardVideoAds.get(0).getAdInfo().ratio) {
                        AdLog.info("UAD_LOG", "mtg 首次竞价成功，发起mtg bidding广告请求:slot_id=" + adSlot.getSlotId());
                        // A successful load is appended to the slot's cacheBiddingVideoAd list,
                        // which is re-sorted by CpmComparator, or a new list is created for it.
                        // onError is empty, so a failed bid load leaves the caches unchanged.
                        // slot_sort is passed as an empty string.
                        loadBidVideo(adSlot, bidInfo, new UnionRewardVideoAdListener() {
                            @Override
                            public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                                if (AdManager.cacheBiddingVideoAd.containsKey(adSlot.getSlotId())) {
                                    AdManager.cacheBiddingVideoAd.get(adSlot.getSlotId()).add(unionRewardVideoAd);
                                    Collections.sort(AdManager.cacheBiddingVideoAd.get(adSlot.getSlotId()), new CpmComparator());
                                } else {
                                    List<UnionRewardVideoAd> videoAds = new ArrayList<>();
                                    videoAds.add(unionRewardVideoAd);
                                    AdManager.cacheBiddingVideoAd.put(adSlot.getSlotId(), videoAds);
                                }
                                AdLog.info("UAD_GDT_BIDDING_LOG", "mtg bidding激励视频缓存成功 slot_id: " +
                                        adSlot.getSlotId() + " 缓存大小 " +
                                        AdManager.cacheBiddingVideoAd.get(adSlot.getSlotId()).size());
                            }

                            @Override
                            public void onError(int code, String message) {

                            }
                        }, "");
                    } else {
                        // 价格没有缓存高
                        AdLog.info("UAD_GDT_BIDDING_LOG", "mtg 首次竞价失败");
                        // The losing bid is told it was not the highest price. The comparison
                        // report includes the cached ad it lost to, which exists because this
                        // branch runs only when rewardVideoAds is non-empty.
                        bidInfo.response.sendLossNotice(AdUnionTool.getAdTool().getContext(), BidLossCode.bidPriceNotHighest());
                        UnionAdEventTracker.reportThirdBidCompare("mtg", adSlot.getSlotId(), rewardVideoAds.get(0).getAdInfo(), bidInfo, "third_bidding_loss");
                    }
                } else {
                    AdLog.info("UAD_GDT_BIDDING_LOG", "mtg 首次竞价失败");
                    // Each bid after the first is rejected without any price check and reported
                    // with a null comparison ad.
                    AdManager.cacheMtgBidResponsed.get(adSlot.getSlotId()).get(i).response.sendLossNotice(AdUnionTool.getAdTool().getContext(), BidLossCode.bidPriceNotHighest());
                    UnionAdEventTracker.reportThirdBidCompare("mtg", adSlot.getSlotId(), null,
                            AdManager.cacheMtgBidResponsed.get(adSlot.getSlotId()).get(i), "third_bidding_loss");
                }
            }
        } catch (Exception ignore) {

        }
    }
}

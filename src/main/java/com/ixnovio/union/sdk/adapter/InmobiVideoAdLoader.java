/*
 * Loads InMobi interstitial and rewarded video ads for a union ad slot and turns the SDK's
 * callbacks into the union listener calls and tracking reports. init must run first: it stores the
 * application context and starts the InMobi SDK, whose success callback sets sdkInitialized.
 * loadVideoAd rejects requests until then, and otherwise picks the interstitial or the reward
 * loader from the slot's resolved ad type. Each loader builds an InMobiInterstitial with its own
 * listener, links the instance into that listener's adSource and calls load(). On failure, control
 * passes to the AdLoader's next source while it is not ready, or else to the listener's onError.
 */
package com.ixnovio.union.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.ad.InmobiInterstitialListener;
import com.ixnovio.union.sdk.loader.AdLoader;
import com.ixnovio.union.sdk.report.AdErrorReporter;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.AdTypeResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InMobi 插屏与激励视频加载逻辑
 */
public final class InmobiVideoAdLoader {
    /**
     * Set on every init call, even when init returns early. Both loaders construct their
     * InMobiInterstitial with it, so a load before any init call would pass null.
     */
    private static Context appContext;

    //插屏广告
    private static InMobiInterstitial interstitialAd;
    //激励广告
    private static InMobiInterstitial rewardAd;

    //插屏
    private static void loadInterstitialVideoAd(final UnionAdSlot slot,
                                                final UnionRewardVideoAd.UnionRewardVideoAdListener listener
            , final AdLoader adLoader, final String origin, final boolean preLoad) {

        Long inMobiPlacementId;
        // The try covers parsing the unit id, building the listener, constructing the ad and
        // calling load(). Any exception in these steps ends in the same fallback at the catch: the
        // next source, or SDK_REQ_ERROR to the listener.
        try {
            inMobiPlacementId = Long.valueOf(slot.getUnitId());
            AdLog.d("UAD_LOG","loadInterstitialVideoAd-inmobiUnitId:"+inMobiPlacementId);
            // adSource, clicked and loadTime are not declared in this class, so they are members
            // of InmobiInterstitialListener. Each load creates a new listener, so this state
            // belongs to one request.
            InmobiInterstitialListener inmobiInterstitialListener = new InmobiInterstitialListener() {
                @Override
                public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map map) {
                    AdLog.d("UAD_LOG","插屏onAdClicked-map："+map+" inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                    // Every click is forwarded and reported. The download-start report fires only
                    // on the first click of an app ad, because clicked is set to true after it.
                    if (adSource.getAdInteractionListener() != null) {
                        adSource.getAdInteractionListener().onAdVideoBarClick();
                    }
                    UnionAdEventTracker.reportClick(adSource.getAdInfo());
                    if (adSource.getAdInfo() != null && adSource.getAdInfo().isApp
                            && !clicked) {
                        UnionAdEventTracker.reportDownloadStart(adSource.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                    AdLog.d("UAD_LOG","插屏onAdDisplayed-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                }

                @Override
                public void onUserLeftApplication(@NonNull InMobiInterstitial inMobiInterstitial) {
                    AdLog.d("UAD_LOG","插屏onUserLeftApplication-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                }

                @Override
                public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                    AdLog.d("UAD_LOG","插屏onAdDisplayFailed-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                }
                @Override
                public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                    AdLog.d("UAD_LOG","onAdLoadSucceeded-ready:"+inMobiInterstitial.isReady()+" adMetaInfo.getBidInfo():"+adMetaInfo.getBidInfo().toString());
                    if (inMobiInterstitial == null) {
                        if (adLoader != null && !adLoader.isReady()) {
                            adLoader.loadNextSource("inmb");
                        } else {
                            if (listener != null) {
                                listener.onError(-1, "请求inmobi插屏视频广告无返回数据");
                            }
                        }
                        if (preLoad) {
                            AdErrorReporter.reportPreError(slot, "inmb", "");
                        } else {
                            UnionAdEventTracker.reportSlotError(slot, "inmb", "");
                        }
                        AdLog.d("UAD_LOG", "请求inmobi插屏视频广告无返回数据");

                        return;
                    }

                    // From here the ad has filled: the AdInfo for this slot and unit is built and
                    // filled from the slot before anyone is told about the load.
                    long slotId = slot.getSlotId();
                    String unitId = slot.getUnitId();
                    adSource.getInmobiInterstitialVideoAd();
                    AdInfo adInfo = AdInfo.fromInMobiInterstitial(slotId, unitId);

                    adInfo.origin = origin;
                    adInfo.desc = "inmb";
                    adInfo.webInfo = slot.getAppInfo();
                    adInfo.htmlInfo = slot.getWebInfo();
                    // The price source depends on the waterfall switch. With wf_switch "2" the
                    // SDK's bid from adMetaInfo is used. Any other value, null included, uses the
                    // slot's configured cpm.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ratio = adMetaInfo.getBid();
                    } else {
                        adInfo.ratio = slot.getCpm();
                    }

                    // The slot's waterfall switch, sort, valid time, request count and retry count
                    // are copied onto the AdInfo, so every later report made with this AdInfo
                    // carries them.
                    adInfo.priceLow = slot.getWf_switch();
                    adInfo.errorCode = slot.getWf_sort();
                    adInfo.loadTime = slot.getValid_time();
                    // 从开始请求到填充的耗时
                    adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.status = slot.getReq_count();
                    adInfo.creativeType = slot.getRty_cn();
                    adInfo.description = slot.getUnitId();
                    adInfo.unitId = slot.getUnitId();

                    AdLog.d("UAD_LOG", "setPlacementId:" + slot.getPlacementId() + " setUnitId" + slot.getUnitId());

                    // adSource.adInfo must be set before reportFill and onLoad. The click,
                    // impression and dismiss callbacks all read it back through
                    // adSource.getAdInfo().
                    adSource.adInfo = adInfo;
                    UnionAdEventTracker.reportFill(adInfo);
                    // expireTime holds the fill latency only for the reportFill call above and is
                    // then reset. Example: fetch started at 1,000 ms and filled at 1,850 ms gives
                    // 850 in the fill report and 0 afterwards.
                    adInfo.expireTime = 0L;
                    // reportFillSame is sent only for a live request. Preloaded fills report only
                    // reportFill.
                    if (!preLoad) {
                        UnionAdEventTracker.reportFillSame(adInfo);
                    }
                    if (listener != null) {
                        listener.onLoad(adSource);
                    }
                    AdLog.d("UAD_LOG", "请求Inmobi插屏广告成功 adMetaInfo.getBid():" + adMetaInfo.getBid());
                }

                @Override
                public void onAdImpression(@NonNull InMobiInterstitial inMobiInterstitial) {
                    AdLog.d("UAD_LOG", "插屏onAdImpression-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                    // The impression time is kept on the listener. onAdDismissed subtracts it from
                    // the dismissal time to get the exposure duration.
                    loadTime = System.currentTimeMillis();
                    if (adSource != null && adSource.getAdInteractionListener() != null) {
                        adSource.getAdInteractionListener().onAdShow();
                    }
                    if (adSource.getAdInfo() != null) {
                        // At display time, priceHigh is overwritten with the ad source's cache
                        // time.
                        adSource.getAdInfo().priceHigh = adSource.getCacheTime();
                    }
                    UnionAdEventTracker.reportImpress(adSource.getAdInfo());
                }

                @Override
                public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                    AdLog.d("UAD_LOG", "onAdLoadFailed-ready:"+inMobiInterstitial.isReady()+"onAdLoadFailed-请求Inmobi插屏视频广告失败 "
                            + inMobiAdRequestStatus.getStatusCode()
                            + " : " + inMobiAdRequestStatus.getMessage());
                    // A preload failure goes to AdErrorReporter, and a live-request failure goes
                    // to the slot error report. Both get the detail as "statusCode:message".
                    if (preLoad) {
                        AdErrorReporter.reportPreError(slot, "inmb", inMobiAdRequestStatus.getStatusCode() + ":"
                                + inMobiAdRequestStatus.getMessage());
                    } else {
                        UnionAdEventTracker.reportSlotError(slot, "inmb",
                                inMobiAdRequestStatus.getStatusCode() + ":"
                                        + inMobiAdRequestStatus.getMessage());
                    }

                    // While the AdLoader exists and has no ready ad, the waterfall moves on to its
                    // next source and the listener hears nothing. With no loader, or one that is
                    // already ready, the failure goes to the listener instead.
                    if (adLoader != null && !adLoader.isReady()) {
                        adLoader.loadNextSource("inmb");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, inMobiAdRequestStatus.getMessage());
                        }
                    }
                }

                @Override
                public void onAdWillDisplay(@NonNull InMobiInterstitial inMobiInterstitial) {
                    AdLog.d("UAD_LOG", "插屏onAdWillDisplay-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                }

                @Override
                public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                    AdLog.d("UAD_LOG", "插屏onAdDismissed-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                    // Any exception in the block is swallowed. For example, a null AdInfo makes
                    // the slotId read throw, so the preload request is skipped without notice.
                    try {
                        if (adSource.getAdInteractionListener() != null) {
                            // The interstitial path grants its reward at dismissal, with fixed
                            // arguments, before the close callback. The reward report is likewise
                            // sent here, not in onRewardsUnlocked.
                            adSource.getAdInteractionListener().onRewardVerify(true, 3, "coin");
                            adSource.getAdInteractionListener().onAdClose();
                        }

                        UnionAdEventTracker.reportClose(adSource.getAdInfo());
                        // The exposure is the time since onAdImpression. Example: shown at 10,000
                        // ms and dismissed at 25,000 ms gives 15,000.
                        UnionAdEventTracker.reportExposure(adSource.getAdInfo(), System.currentTimeMillis() - loadTime);
                        UnionAdEventTracker.reportComplete(adSource.getAdInfo());
                        UnionAdEventTracker.reportReward(adSource.getAdInfo());
                        AdLog.d("UAD_LOG", "插屏preLoadWfVideoAd slotId=" + slot.getSlotId());

                        // After the ad closes, AdManager is asked to preload this same slot again,
                        // with 0 and a one-element list holding the AdInfo's slot id.
                        List<Long> slotIds = new ArrayList<>();
                        slotIds.add(adSource.getAdInfo().slotId);
                        AdManager.get().preLoadWfVideoAd(0, slotIds);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onRequestPayloadCreated(byte[] bytes) {
                    AdLog.d("UAD_LOG", "插屏onRequestPayloadCreated-bytes:"+bytes.length);
                }

                @Override
                public void onRequestPayloadCreationFailed(@NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                    AdLog.d("UAD_LOG", "插屏onRequestPayloadCreationFailed-inMobiAdRequestStatus:"+inMobiAdRequestStatus.getMessage());
                }

                @Override
                public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    AdLog.d("UAD_LOG","插屏-onRewardsUnlocked-inMobiInterstitial");
                }
            };


            // Each call replaces the static interstitialAd. The new instance is linked into the
            // listener's adSource before load(), so the object handed to listener.onLoad carries
            // the ad that loaded.
            interstitialAd = new InMobiInterstitial(appContext, inMobiPlacementId, inmobiInterstitialListener);
            inmobiInterstitialListener.adSource.inmobiInterstitialVideoAd = interstitialAd;
            interstitialAd.load();


        } catch (Exception e) {
            e.printStackTrace();
            AdLog.d("UAD_LOG", "inmobiUnitId 参数错误:" + e.getMessage());
            if (adLoader != null && !adLoader.isReady()) {
                adLoader.loadNextSource("inmb");
            } else if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "inmobiUnitId 参数错误:" + e.getMessage());
            }
        }

    }

    /**
     * Set only by the SDK's success callback in init. loadVideoAd refuses every request while it
     * is false.
     */
    static boolean sdkInitialized;

    /**
     * Starts the InMobi SDK once per process. Completion arrives later through the listener, so a
     * load made right after this call still sees sdkInitialized as false.
     */
    public static void init(Context context, String accountId, boolean debug) {
        appContext = context;
        // An empty account id, or an SDK that has already started, skips initialization.
        // appContext has been updated in either case.
        if (TextUtils.isEmpty(accountId) || sdkInitialized)
            return;
        // Consent is passed as a JSON object that marks GDPR consent as available. A JSONException
        // here is only printed, and init goes on with whatever the object holds.
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", true);
            AdLog.d("UAD_LOG","Inmobi init consentObject:"+consentObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // SDK logging is on at DEBUG only when the debug argument is true, and off otherwise.
            InMobiSdk.setLogLevel(debug ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.NONE);
            InMobiSdk.init(context, accountId,
                    consentObject, new SdkInitializationListener() {

                        @Override
                        public void onInitializationComplete(@Nullable Error error) {
                            // On failure the flag stays false, so a later init call with a valid
                            // account id tries again.
                            if (error != null) {
                                AdLog.d("UAD_LOG", "Inmobi init failed：" + error.getMessage());
                            } else {
                                sdkInitialized = true;
                                AdLog.d("UAD_LOG", "Inmobi init success!");
                            }
                            // The init report sends 1 or 0 from the flag, plus the error message,
                            // or an empty string on success.
                            UnionAdEventTracker.reportInit("inmb", sdkInitialized ? 1 : 0, error != null ? error.getMessage() : "");
                        }
                    });
        } catch (Exception e) {
            // An exception thrown by the SDK setup itself is only logged, and sdkInitialized stays
            // false.
            AdLog.d("UAD_LOG", "Inmobi初始化失败" + e.getMessage());
        }


    }

    /**
     * Follows the same load, fill and fallback steps as the interstitial loader. The reward is
     * granted from onRewardsUnlocked instead of at dismissal, and the instance is stored in
     * rewardAd and adSource.inmobiRewardVideoAd.
     */
    private static void loadRewardVideoAd(final UnionAdSlot slot,
                                          final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                          final AdLoader adLoader, final String origin,
                                          final boolean preLoad) {
        Long inMobiPlacementId;
        try {
            // A unit id that is not a number throws NumberFormatException. The catch below hands
            // it to the loader's next source, or to the listener.
            inMobiPlacementId = Long.valueOf(slot.getUnitId());
            InmobiInterstitialListener inmobiRewardListener = new InmobiInterstitialListener() {
                // Becomes true once the SDK unlocks the reward for this request, and is passed as
                // the verify flag.
                private boolean rewardGiven = false;

                @Override
                public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map map) {
                    AdLog.d("UAD_LOG","激励onAdClicked-map："+map+" inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                    // The click handling matches the interstitial path: every click is forwarded
                    // and reported, and download start is reported once for an app ad.
                    if (adSource.getAdInteractionListener() != null) {
                        adSource.getAdInteractionListener().onAdVideoBarClick();
                    }

                    UnionAdEventTracker.reportClick(adSource.getAdInfo());
                    if (adSource.getAdInfo() != null && adSource.getAdInfo().isApp
                            && !clicked) {
                        UnionAdEventTracker.reportDownloadStart(adSource.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                    AdLog.d("UAD_LOG","激励onAdDisplayed-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                }

                @Override
                public void onUserLeftApplication(@NonNull InMobiInterstitial inMobiInterstitial) {
                    AdLog.d("UAD_LOG","激励onUserLeftApplication-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                }

                @Override
                public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                    AdLog.d("UAD_LOG","激励onAdDisplayFailed-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                }
                @Override
                public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                    AdLog.d("UAD_LOG","激励onAdLoadSucceeded-ready:"+inMobiInterstitial.isReady()+" adMetaInfo.getBidInfo():"+adMetaInfo.getBidInfo().toString());
                    if (inMobiInterstitial == null) {
                        if (adLoader != null && !adLoader.isReady()) {
                            adLoader.loadNextSource("inmb");
                        } else {
                            if (listener != null) {
                                listener.onError(-1, "请求inmobi激励视频广告无返回数据");
                            }
                        }
                        if (preLoad) {
                            AdErrorReporter.reportPreError(slot, "inmb", "");
                        } else {
                            UnionAdEventTracker.reportSlotError(slot, "inmb", "");
                        }
                        AdLog.d("UAD_LOG", "请求inmobi激励视频广告无返回数据");

                        return;
                    }

                    long slotId = slot.getSlotId();
                    String unitId = slot.getUnitId();
                    adSource.getInmobiRewardVideoAd();
                    AdInfo adInfo = AdInfo.fromInMobiInterstitial(slotId, unitId);

                    adInfo.origin = origin;
                    adInfo.desc = "inmb";
                    adInfo.webInfo = slot.getAppInfo();
                    adInfo.htmlInfo = slot.getWebInfo();
                    // The same price rule as the interstitial: wf_switch "2" takes the SDK bid,
                    // and anything else takes the slot cpm.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ratio = adMetaInfo.getBid();
                    } else {
                        adInfo.ratio = slot.getCpm();
                    }

                    adInfo.priceLow = slot.getWf_switch();
                    adInfo.errorCode = slot.getWf_sort();
                    adInfo.loadTime = slot.getValid_time();
                    // 从开始请求到填充的耗时
                    adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.status = slot.getReq_count();
                    adInfo.creativeType = slot.getRty_cn();
                    adInfo.description = slot.getUnitId();
                    adInfo.unitId = slot.getUnitId();

                    AdLog.d("UAD_LOG", "激励setPlacementId:" + slot.getPlacementId() + "setUnitId" + slot.getUnitId());

                    // The fill is recorded on the ad source before the fill reports and onLoad,
                    // and the later callbacks depend on it.
                    adSource.adInfo = adInfo;
                    UnionAdEventTracker.reportFill(adInfo);
                    // The fill latency is reported once and then reset to 0, as in the
                    // interstitial path.
                    adInfo.expireTime = 0L;
                    if (!preLoad) {
                        UnionAdEventTracker.reportFillSame(adInfo);
                    }
                    if (listener != null) {
                        listener.onLoad(adSource);
                    }
                    AdLog.d("UAD_LOG", "请求Inmobi激励广告成功 adMetaInfo.getBid():" + adMetaInfo.getBid());
                }

                @Override
                public void onAdImpression(@NonNull InMobiInterstitial inMobiInterstitial) {
                    AdLog.d("UAD_LOG", "激励onAdImpression-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                    // This impression timestamp is the start of the exposure reported on
                    // dismissal.
                    loadTime = System.currentTimeMillis();
                    if (adSource != null && adSource.getAdInteractionListener() != null) {
                        adSource.getAdInteractionListener().onAdShow();
                    }
                    if (adSource.getAdInfo() != null) {
                        adSource.getAdInfo().priceHigh = adSource.getCacheTime();
                    }
                    UnionAdEventTracker.reportImpress(adSource.getAdInfo());
                }

                @Override
                public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                    AdLog.d("UAD_LOG", "激励onAdLoadFailed-ready:"+inMobiInterstitial.isReady()+"onAdLoadFailed-请求Inmobi激励视频广告失败 "
                            + inMobiAdRequestStatus.getStatusCode()
                            + " : " + inMobiAdRequestStatus.getMessage());
                    if (preLoad) {
                        AdErrorReporter.reportPreError(slot, "inmb", inMobiAdRequestStatus.getStatusCode() + ":"
                                + inMobiAdRequestStatus.getMessage());
                    } else {
                        UnionAdEventTracker.reportSlotError(slot, "inmb",
                                inMobiAdRequestStatus.getStatusCode() + ":"
                                        + inMobiAdRequestStatus.getMessage());
                    }

                    // The same fallback rule applies: the next source while the loader is not
                    // ready, otherwise onError with the SDK message.
                    if (adLoader != null && !adLoader.isReady()) {
                        adLoader.loadNextSource("inmb");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, inMobiAdRequestStatus.getMessage());
                        }
                    }
                }

                @Override
                public void onAdWillDisplay(@NonNull InMobiInterstitial inMobiInterstitial) {
                    AdLog.d("UAD_LOG", "激励onAdWillDisplay-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                }

                @Override
                public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                    AdLog.d("UAD_LOG", "激励onAdDismissed-inMobiInterstitial.isReady():"+inMobiInterstitial.isReady());
                    // The reward path sends no reward verify or reward report on dismissal. Those
                    // come only from onRewardsUnlocked, so a user who closes early gets only the
                    // close, complete and exposure reports.
                    try {
                        if (adSource.getAdInteractionListener() != null) {
                            adSource.getAdInteractionListener().onAdClose();
                        }

                        UnionAdEventTracker.reportClose(adSource.getAdInfo());
                        UnionAdEventTracker.reportComplete(adSource.getAdInfo());
                        UnionAdEventTracker.reportExposure(adSource.getAdInfo(), System.currentTimeMillis() - loadTime);
                        AdLog.d("UAD_LOG", "激励preLoadWfVideoAd slotId=" + slot.getSlotId());

                        // After close, the same slot is queued for preload again. Any exception
                        // here, such as a null AdInfo, is swallowed.
                        List<Long> slotIds = new ArrayList<>();
                        slotIds.add(adSource.getAdInfo().slotId);
                        AdManager.get().preLoadWfVideoAd(0, slotIds);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onRequestPayloadCreated(byte[] bytes) {
                    AdLog.d("UAD_LOG", "激励onRequestPayloadCreated-bytes:"+bytes.length);
                }

                @Override
                public void onRequestPayloadCreationFailed(@NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                    AdLog.d("UAD_LOG", "激励onRequestPayloadCreationFailed-inMobiAdRequestStatus:"+inMobiAdRequestStatus.getMessage());
                }

                @Override
                public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                    AdLog.d("UAD_LOG","激励-onRewardsUnlocked-inMobiInterstitial");
                    // The flag is set before the callback, so onRewardVerify always receives true
                    // here, with fixed amount and name arguments, followed by the reward report.
                    rewardGiven=true;
                    if (null != adSource.getAdInteractionListener()) {
                        adSource.getAdInteractionListener().onRewardVerify(rewardGiven,3000, "coin");
                    }
                    UnionAdEventTracker.reportReward(adSource.getAdInfo());
                }
            };

            // Each call replaces the static rewardAd. The instance is linked into adSource before
            // load() so the loaded ad reaches listener.onLoad.
            rewardAd = new InMobiInterstitial(appContext, inMobiPlacementId, inmobiRewardListener);
            AdLog.d("UAD_LOG","loadRewardVideoAd-inmobiUnitId:"+inMobiPlacementId);
            inmobiRewardListener.adSource.inmobiRewardVideoAd = rewardAd;
            rewardAd.load();
        } catch (Exception e) {
            AdLog.d("UAD_LOG", "inmobiUnitId 参数错误:" + e.getMessage());
            if (adLoader != null && !adLoader.isReady()) {
                adLoader.loadNextSource("inmb");
            } else if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "inmobiUnitId 参数错误:" + e.getMessage());
            }
        }

    }


    /**
     * The single entry point for InMobi video requests. It validates state, records the source,
     * and dispatches by the slot's resolved ad type.
     */
    public static void loadVideoAd(final UnionAdSlot slot,
                                   final UnionRewardVideoAd.UnionRewardVideoAdListener listener
            , final AdLoader adLoader, final String origin, final boolean preLoad) {
        // A null slot, or an SDK that has not finished initializing, ends the request. The
        // listener always receives SDK_NOT_INIT, while the tracking report, sent only for live
        // requests, distinguishes the two cases.
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_NOT_INIT, "请求Inmobi视频广告错误");
            }

            if (preLoad) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                // Example: with a null slot on an initialized SDK, slot id 0 is reported with
                // UNKNOWN_ERROR. With a valid slot before init completes, the real slot id is
                // reported with SDK_NOT_INIT.
                UnionAdEventTracker.reportErrorCode((slot == null) ? 0 : slot.getSlotId(), "inmb", sdkInitialized ? UnionAdConstant.AdError.UNKNOWN_ERROR : UnionAdConstant.AdError.SDK_NOT_INIT, "");
            }
            AdLog.e("UAD_LOG", "请求Inmobi视频广告错误60006");

            return;
        }
        // An InMobi request always asks for exactly one ad.
        slot.setAdCount(1);
        AdLog.d("UAD_LOG", "请求Inmobi视频广告 unitId=" + slot.getUnitId());
        // The source report is sent before dispatch, so it is recorded even when the loader then
        // fails or falls back.
        UnionAdEventTracker.reportSlotSource(slot, "inmb");

        // Only VAD_TYPE_Interstitial goes to the interstitial loader. Every other resolved type,
        // unknown values included, loads a rewarded ad.
        int adType = AdTypeResolver.resolveAdType(slot.getSlotId());
        try {
            if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                //插屏
                AdLog.d("UAD_LOG", "InmobiHelper loadInterstitialVideoAd...");
                loadInterstitialVideoAd(slot, listener, adLoader, origin, preLoad);
            } else {
                AdLog.d("UAD_LOG", "InmobiHelper loadRewardVideoAd......");
                loadRewardVideoAd(slot, listener, adLoader, origin, preLoad);
            }
        } catch (Exception e) {
            // Both loaders catch their own exceptions. Anything reaching this catch is only
            // logged, and neither the listener nor the AdLoader is notified.
            AdLog.d("UAD_LOG", "fetchRewardAd-Exception:" + e.getMessage());
        }

    }

}

/*
 * Bridges the AdColony SDK into the mediation layer's reward-video flow. initialize configures the
 * SDK once from a combined app-and-zone string. loadAd then builds an AdInfo from the slot,
 * requests an interstitial or rewarded ad for the slot's unit, and starts the loader's wait timer.
 * The listener callbacks share static state: timedOut decides whether a late fill is kept,
 * currentAd holds the latest fill for click, open and close reporting, and lastShowTime feeds the
 * exposure duration. When a request cannot be served, control passes to the loader's next source
 * if the loader is not ready, otherwise to the listener's onError.
 */
package com.ixnovio.union.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.ad.MediationRewardVideoAd;
import com.ixnovio.union.sdk.loader.AdLoader;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.AdTypeResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, so every request shares one timeout flag, one current ad and one show
 * time, and overlapping requests see each other's values.
 */
public final class AdColonyLoader {

    /**
     * Set by the wait timer's onTimeout callback. A later fill is dropped unless the request was a
     * forced preload, and a later no-fill only clears the flag.
     */
    static boolean timedOut;
    
    /**
     * Time in milliseconds of the last fill or open; onClosed subtracts it from the close time to
     * report how long the ad was exposed.
     */
    static long lastShowTime;
    /**
     * Most recent filled ad, replaced on every fill. The click, open and close callbacks read this
     * field rather than their own ad argument, so they report against whichever fill came last.
     */
    static UnionRewardVideoAd currentAd;

    /**
     * Becomes true only when configure returns without throwing; it blocks repeat setup and gates
     * every loadAd.
     */
    private static boolean initialized;
    /**
     * App id taken from the part before '&' in initialize; loadAd reuses it when it configures the
     * SDK again for a unit.
     */
    private static String appId;

    /**
     * Does nothing when the string is empty or setup already succeeded. For example, "app1&zoneA"
     * gives app id "app1" and zone "zoneA". A string without '&' makes the index-1 read throw,
     * which is caught and logged, leaving initialized false so a later call can try again.
     */
    public static void initialize(Activity activity, String appIdAndZone) {
        if (TextUtils.isEmpty(appIdAndZone) || initialized) {
            return;
        }

        try {
            AdColonyAppOptions appOptions = new AdColonyAppOptions();
            appOptions.setKeepScreenOn(true);

            // expected format: "<appId>&<zoneId>"
            String[] appId_Zone = appIdAndZone.split("&");
            AdLog.logInfo("UAD_LOG", "AdColony appid= " + appId_Zone[0]);
            appId = appId_Zone[0];
            String zone = appId_Zone[1];
            AdLog.logInfo("UAD_LOG", "AdColony initialize " + appIdAndZone);
            AdColony.configure(activity, appOptions, appId, zone);
            // Set only after configure returns, so a throw from configure leaves the flag false.
            initialized = true;
            AdLog.logInfo("UAD_LOG", "AdColony初始化成功 sInit=" + initialized);
        } catch (Exception e) {
            AdLog.logInfo("UAD_LOG", "AdColony初始化失败：" + e.getMessage());
        }
    }

    /**
     * loader drives the waterfall (isReady, cancel, loadNextSource, wait timer) and may be null.
     * wfId and value become the AdInfo's origin and callbackUrl. forcePreLoad marks a preload
     * whose fill is kept even after a timeout and is not reported as a show.
     */
    public static void loadAd(UnionAdSlot unionAdSlot, UnionRewardVideoAd.UnionRewardVideoAdListener adlistener, AdLoader loader, String wfId, String value, boolean forcePreLoad) {
        // A null slot fails at once through the listener and an error report with slot id 0; no
        // waterfall fallback is tried.
        if (unionAdSlot == null) {
            if (adlistener != null) {
                adlistener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求AdColony激励视频广告错误");
            }
            UnionAdEventTracker.reportErrorWithPayload
                    (unionAdSlot == null ? 0 : unionAdSlot.getSlotId(),
                            "adc",initialized == true ? UnionAdConstant.AdError.UNKNOWN_ERROR : UnionAdConstant.AdError.SDK_NOT_INIT,"",value);
            AdLog.logWarn("UAD_LOG", "请求AdColony激励视频广告错误 " + UnionAdConstant.AdError.UNKNOWN_ERROR);
            return;
        }
        UnionAdEventTracker.reportRealSlot(unionAdSlot, "adc", value);
        String unitId = unionAdSlot.getUnitId();
        // The AdInfo is captured by the listener below. The slot's waterfall settings are copied
        // onto AdInfo fields with different names, and every report reads them from there, so
        // changing this mapping changes what is reported.
        final AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), unitId);
        adInfo.origin = wfId;
        adInfo.appId = unionAdSlot.getAppId();
        adInfo.source = "adc";
        adInfo.valid = unionAdSlot.isForce();
        adInfo.callbackUrl = value;
        adInfo.ratio = unionAdSlot.getCpm();
        adInfo.priceLow = unionAdSlot.getWf_switch();
        adInfo.errorCode = unionAdSlot.getWf_sort();
        adInfo.loadTime = unionAdSlot.getValid_time();

        // Before setup succeeds, a loader that is not ready moves on to the next source; otherwise
        // the listener gets an error. With neither a loader nor a listener, the call returns
        // silently.
        if (!initialized) {
            if (loader != null && !loader.isReady()) {
                loader.loadNextSource("adc");
                return;
            } else if (adlistener != null) {
                adlistener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求AdColony激励视频广告错误");
                return;
            }
            return;
        }
        // The slot id selects the interstitial or the rewarded request below. Any other type sends
        // no request, though the wait timer still starts.
        int adType = AdTypeResolver.resolveAdType(unionAdSlot.getSlotId());
        AdLog.logInfo("UAD_LOG", unionAdSlot.getSlotId() + " " + adType + "  AdColony load " + unitId);

        // The zone is used only for the log line in onOpened.
        final AdColonyZone zone = AdColony.getZone(unitId);
        // Before each request, configure runs again with the current activity and this unit as the
        // zone; its result is only logged.
        boolean isConfigure = AdColony.configure(UnionActivityUtils.getInstance().getCurrentActivity(), appId, unitId);
        AdLog.logInfo("UAD_LOG", "AdColony isConfigure=" + isConfigure);

        AdColonyInterstitialListener mAdColonyInterstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // A fill after a timeout is kept only for forced preloads. Either way the flag is
                // cleared, so the next request's fill is kept.
                if (timedOut && !forcePreLoad) {
                    timedOut = false;
                    return;
                }
                timedOut = false;
                if (loader != null) loader.cancel();
                // lastShowTime is set here and again in onOpened, so once the ad opens, exposure
                // is measured from the open.
                lastShowTime = System.currentTimeMillis();
                currentAd = new MediationRewardVideoAd(ad, adInfo);

                UnionAdEventTracker.reportFill(adInfo);
                // Preloads report a fill but no show.
                if (!forcePreLoad) {
                    UnionAdEventTracker.reportShow(adInfo);
                }
                AdLog.logDebug("UAD_LOG", ad.getZoneID() + " adColony onRewardedVideoAdLoadSuccess___ ");
                if (adlistener != null) {
                    adlistener.onLoad(currentAd);
                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                AdLog.logDebug("UAD_LOG", "adColony onRequestNotFilled " + zone.getZoneID());
                UnionAdEventTracker.reportErrorWithPayload(
                        adInfo.slotId, "adc",UnionAdConstant.AdError.SDK_REQ_ERROR, "onRequestNotFilled", "");
                // After a timeout, a no-fill only clears the flag; it neither falls back nor calls
                // the listener.
                if (timedOut) timedOut = false;
                else {
                    if (loader != null) loader.cancel();
                    // Without a timeout, a loader that is not ready moves to another source;
                    // otherwise the no-fill reaches the listener as an error.
                    if (loader != null && !loader.isReady()) {
                        loader.loadNextSource("is");
                    } else if (adlistener != null) {
                        adlistener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "onRequestNotFilled");
                    }
                }
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                super.onClicked(ad);
                // These callbacks rely on currentAd, so they do nothing until some fill has been
                // stored.
                if (currentAd == null) {
                    return;
                }
                UnionAdEventTracker.reportClick(currentAd.getAdInfo());
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                if (currentAd == null) {
                    return;
                }
                // Every close verifies the reward as granted and marks the video complete, however
                // far it played.
                if (currentAd.getAdInteractionListener() != null) {
                    currentAd.getAdInteractionListener().onRewardVerify(true, 0, "0");
                    currentAd.getAdInteractionListener().onVideoComplete();
                    currentAd.getAdInteractionListener().onAdClose();
                }
                UnionAdEventTracker.reportReward(currentAd.getAdInfo());
                UnionAdEventTracker.reportComplete(currentAd.getAdInfo());
                UnionAdEventTracker.reportClose(currentAd.getAdInfo());
                UnionAdEventTracker.reportExposure(currentAd.getAdInfo(),
                        System.currentTimeMillis() - lastShowTime);
                // After the close reports, the slot is queued for preload again through AdManager
                // with a first argument of 0.
                List<Long> preloadIdList = new ArrayList<>();
                preloadIdList.add((Long) currentAd.getAdInfo().slotId);
                AdManager.get().preLoadWfVideoAd(0, preloadIdList);
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                super.onExpiring(ad);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                if (loader != null) loader.cancel();
                if (currentAd == null) return;
                // Resetting the time here makes onClosed measure exposure from the moment the ad
                // opened.
                lastShowTime = System.currentTimeMillis();
                if (currentAd.getAdInteractionListener() != null) {
                    currentAd.getAdInteractionListener().onAdShow();
                }
                // The cache time goes into the AdInfo captured by this request, while the
                // impression report below uses currentAd's AdInfo.
                adInfo.priceHigh = currentAd.getCacheTime();
                UnionAdEventTracker.reportImpress(currentAd.getAdInfo());
                AdLog.logDebug("UAD_LOG", "adColony onOpened " + zone.getZoneID() + " ");
            }

            @Override
            public void onLeftApplication(AdColonyInterstitial ad) {
                super.onLeftApplication(ad);
            }

            @Override
            public void onIAPEvent(
                    AdColonyInterstitial ad, String product_id, int engagement_type) {
                super.onIAPEvent(ad, product_id, engagement_type);
            }
        };

        // Interstitial slots request without options. Rewarded slots first set a reward listener,
        // then request with default AdColonyAdOptions.
        if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
            AdColony.requestInterstitial(unitId, mAdColonyInterstitialListener);
            AdLog.logWarn("UAD_LOG", unitId + "  AdColony requestInterstitial! ");
        } else if (UnionAdConstant.VAD_TYPE_REWARD == adType) {
            AdColony.setRewardListener(new AdColonyRewardListener() {
                @Override
                public void onReward(AdColonyReward reward) {

                }
            });
            AdColony.requestInterstitial(unitId, mAdColonyInterstitialListener, new AdColonyAdOptions());
            AdLog.logInfo("UAD_LOG", unitId + "  AdColony requestReward! ");
        }

        // The timer starts after the request is sent. If it fires before a result, onTimeout sets
        // timedOut and the callbacks above handle the late result.
        if (loader != null) {
            loader.startWaitTimer("adc", new AdLoader.LoadCallback() {
                @Override
                public void onTimeout() {
                    timedOut = true;
                }
            });
        }
    }

}

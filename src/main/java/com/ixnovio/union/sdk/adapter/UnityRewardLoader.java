/*
 * Initializes Unity Ads and loads a rewarded placement for one waterfall slot, wrapping the result
 * in a MediationRewardVideoAd for the listener. loadRewardVideo reports the slot and copies its
 * settings into an AdInfo. It then either passes the slot to the loader's next source, or calls
 * UnityAds.load and starts the loader's wait timer. The load callbacks and the timer share the
 * static timedOut flag: the timer sets it, and the next callback that sees it either drops or
 * clears it.
 */
package com.ixnovio.union.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.ad.MediationRewardVideoAd;
import com.ixnovio.union.sdk.loader.AdLoader;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

/**
 * Static adapter that initializes Unity Ads and loads a placement for a slot. The show is
 * MediationRewardVideoAd's, by the placement id in adInfo.unitId.
 */
public final class UnityRewardLoader {

    /**
     * Static, so one value covers every load in the process, not just the one whose timer fired.
     */
    private static boolean timedOut;

    /**
     * Skips empty game ids and an SDK that is already initialized. The init callbacks only log.
     */
    public static void initialize(Activity activity, String gameId, boolean debug) {
        if (TextUtils.isEmpty(gameId) || UnityAds.isInitialized()) {
            return;
        }
        // The third argument is Unity's test-mode flag. Completion arrives asynchronously, so a
        // load made before then takes the not-initialized branch below.
        UnityAds.initialize(activity, gameId, debug, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                AdLog.logInfo("UAD_LOG", "UnityAds.initialize onInitializationComplete");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                AdLog.logInfo("UAD_LOG", "UnityAds.initialize failed " + error + " " + message);
            }
        });
    }

    /**
     * Reports the slot, builds its AdInfo, and loads the unit id as a Unity placement. Success goes
     * to listener, and failure goes to the next waterfall source or to listener.
     */
    public static void loadRewardVideo(UnionAdSlot unionAdSlot,
                                       final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       final AdLoader loader, String wfId, String payload, final boolean forcePreload) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求UnityAds激励视频广告错误");
            }
            // With no slot there is no slot id, so 0 is reported. The code is SDK_NOT_INIT if
            // Unity is not yet initialized, else UNKNOWN_ERROR.
            UnionAdEventTracker.reportErrorWithPayload(0, "ut", UnityAds.isInitialized() ? UnionAdConstant.AdError.UNKNOWN_ERROR : UnionAdConstant.AdError.SDK_NOT_INIT, "", payload);
            return;
        }
        UnionAdEventTracker.reportRealSlot(unionAdSlot, "ut", payload);
        final AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), unionAdSlot.getUnitId());
        adInfo.source = "ut";
        adInfo.origin = wfId;
        adInfo.appId = unionAdSlot.getAppId();
        // Slot settings ride in AdInfo fields of other names: valid is the force flag, callbackUrl
        // the payload, ratio the cpm, priceLow the waterfall switch, errorCode the waterfall sort
        // and loadTime the valid time.
        adInfo.valid = unionAdSlot.isForce();
        adInfo.callbackUrl = payload;
        adInfo.ratio = unionAdSlot.getCpm();
        adInfo.priceLow = unionAdSlot.getWf_switch();
        adInfo.errorCode = unionAdSlot.getWf_sort();
        adInfo.loadTime = unionAdSlot.getValid_time();

        // No timer is started on this path. A loader that reports not ready moves on to its next
        // source; otherwise the listener gets SDK_REQ_ERROR.
        if (!UnityAds.isInitialized() || TextUtils.isEmpty(unionAdSlot.getUnitId())) {
            if (loader != null && !loader.isReady()) {
                loader.loadNextSource("ut");
            } else if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "UnityAds.initialize failed ");
            }
            return;
        }

        final MediationRewardVideoAd rewardVideoAd = new MediationRewardVideoAd(adInfo, "ut");
        UnityAds.load(unionAdSlot.getUnitId(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // A success after a timeout is dropped unless this is a forced preload.
                if (timedOut) {
                    if (!forcePreload) return;
                    else timedOut = false;
                }
                if (loader != null) loader.cancel();
                adInfo.description = placementId;
                rewardVideoAd.setCreateTime(System.currentTimeMillis());
                UnionAdEventTracker.reportFill(adInfo);
                // The show report is sent at load time, and only for loads that are not forced
                // preloads; both kinds report the fill.
                if (!forcePreload) {
                    UnionAdEventTracker.reportShow(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(rewardVideoAd);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                // A failure after a timeout is neither reported nor passed on, since the timer
                // already sent the waterfall error.
                if (timedOut) {
                    timedOut = false;
                    return;
                }
                if (loader != null) loader.cancel();
                UnionAdEventTracker.reportErrorCode(adInfo.slotId, "ut", UnionAdConstant.AdError.SDK_REQ_ERROR, placementId + " unity " + message);
                // This makes the same choice as the not-initialized branch, but it also reports
                // the waterfall error first.
                if (loader != null && !loader.isReady()) {
                    UnionAdEventTracker.reportWfError(unionAdSlot, "ut", message);
                    loader.loadNextSource("ut");
                } else if (listener != null) {
                    listener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "请求UnityAds激励视频广告失败 " + message);
                }
            }
        });
        // Without a loader there is no timeout, so this call never sets timedOut.
        if (loader != null) {
            loader.startWaitTimer("ut", new AdLoader.LoadCallback() {
                @Override
                public void onTimeout() {
                    // For example, if this fires and Unity then fills a normal load, the fill is
                    // dropped and timedOut stays true. It stays set until a failure or a
                    // forced-preload fill clears it.
                    timedOut = true;
                    UnionAdEventTracker.reportWfError(unionAdSlot, "ut", "UnityAds timeout");
                }
            });
        }
    }
}

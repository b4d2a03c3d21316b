/*
 * Adapts the Vungle SDK to the mediation layer's reward-video flow in three stages. initialize
 * starts the SDK on the main thread when an app id is given. loadAd builds an AdInfo from the
 * slot, loads the placement, records the loaded id in the wrapper's AdInfo description, and starts
 * the loader's wait timer. showAd later plays the placement named by that description and turns
 * Vungle's playback callbacks into listener calls and reports. The static timedOut links the wait
 * timer to the load callbacks, and lastShowTime links playback start to the exposure report at its
 * end.
 */
package com.ixnovio.union.sdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.ad.MediationRewardVideoAd;
import com.ixnovio.union.sdk.loader.AdLoader;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class VungleLoader {

    private static final String TAG = "UAD_LOG" + VungleLoader.class.getSimpleName();
    
    /**
     * Shared by all requests: the wait timer sets it, and whichever load callback arrives next
     * clears it.
     */
    private static boolean timedOut;
    /**
     * Playback start time in milliseconds, set in onAdStart and subtracted in onAdEnd to give the
     * exposure duration.
     */
    private static long lastShowTime;

    /**
     * Gives the playback callbacks' debug logs their tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Returns at once for an empty id or an SDK that is already initialized. The init results
     * reach only the log.
     */
    public static void initialize(final Context context, final String appId) {
        if (TextUtils.isEmpty(appId) || Vungle.isInitialized()) {
            return;
        }
        AdLog.logInfo("UAD_LOG", "Vungle.init initSdk! ");
        final InitCallback initializationCallback = new InitCallback() {

            @Override
            public void onSuccess() {
                AdLog.logInfo("UAD_LOG", "Vungle.init onSuccess! ");
            }

            @Override
            public void onError(VungleException throwable) {
                AdLog.logInfo("UAD_LOG", "Vungle.init onError! " + throwable.getLocalizedMessage());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                AdLog.logInfo("UAD_LOG", "Vungle.init onAutoCacheAdAvailable! " + placementId);
            }
        };

        // The settings opt out of sending the Android ID.
        final VungleSettings vungleSettings = new VungleSettings.Builder().setAndroidIdOptOut(true).build();

        // Vungle.init runs on the main thread: directly when the caller is already there,
        // otherwise posted to the main looper, so it runs after this method returns.
        final boolean isUiThread = Looper.myLooper() == Looper.getMainLooper();
        if (isUiThread) {
            Vungle.init(appId, context,
                    initializationCallback, vungleSettings);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Vungle.init(appId, context,
                            initializationCallback, vungleSettings);
                }
            });
        }
    }

    /**
     * Same contract as the other adapters: loader may be null, wfId and value become origin and
     * callbackUrl, and forcePreload keeps a success that arrives after a timeout and suppresses
     * the show report.
     */
    @MainThread
    public static void loadAd(UnionAdSlot unionAdSlot,
                              final UnionRewardVideoAd.UnionRewardVideoAdListener adlistener,
                              final AdLoader loader, String wfId, String value, final boolean forcePreload) {
        // A null slot fails at once through the listener and an error report with slot id 0; no
        // waterfall fallback is tried.
        if (unionAdSlot == null) {
            if (adlistener != null) {
                adlistener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求vungle激励视频广告错误");
            }
            UnionAdEventTracker.reportErrorWithPayload
                    (unionAdSlot == null ? 0 : unionAdSlot.getSlotId(),
                            "vg", Vungle.isInitialized() ? UnionAdConstant.AdError.UNKNOWN_ERROR : UnionAdConstant.AdError.SDK_NOT_INIT, "", value);
            AdLog.logWarn("UAD_LOG", "请求vungle激励视频广告错误 " + UnionAdConstant.AdError.UNKNOWN_ERROR);
            return;
        }
        UnionAdEventTracker.reportRealSlot(unionAdSlot, "vg", value);
        String unitId = unionAdSlot.getUnitId();
        final AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), unitId);
        adInfo.origin = wfId;
        adInfo.appId = unionAdSlot.getAppId();
        adInfo.source = "vg";
        adInfo.valid = unionAdSlot.isForce();
        adInfo.callbackUrl = value;
        adInfo.ratio = unionAdSlot.getCpm();
        adInfo.priceLow = unionAdSlot.getWf_switch();
        adInfo.errorCode = unionAdSlot.getWf_sort();
        adInfo.loadTime = unionAdSlot.getValid_time();

        // An uninitialized SDK or an empty unit id falls back to the next source while the loader
        // is not ready, else fails through the listener. With neither, the call returns silently.
        if (!Vungle.isInitialized() || TextUtils.isEmpty(unionAdSlot.getUnitId())) {
            if (loader != null && !loader.isReady()) {
                loader.loadNextSource("vg");
            } else if (adlistener != null) {
                adlistener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "Vungle.init failed ");
            }
            return;
        }

        // The wrapper is created before loading, so the success callback only fills in its
        // placement id and creation time.
        final MediationRewardVideoAd rewardVideoAd =
                new MediationRewardVideoAd(adInfo, "vg");
        AdLog.logInfo("UAD_LOG", "Vungle loadAd placementReferenceId=" + unionAdSlot.getUnitId());
        Vungle.loadAd(unionAdSlot.getUnitId(), new LoadAdCallback() {
            @Override
            public void onAdLoad(final String id) {
                // A success after a timeout is dropped unless this is a forced preload, in which
                // case the ad is delivered. Either way the flag is cleared.
                if (timedOut) {
                    timedOut = false;
                    if (!forcePreload) return;
                }
                if (loader != null) loader.cancel();

                // showAd reads this description back as the placement id to play.
                rewardVideoAd.getAdInfo().description = id;
                rewardVideoAd.setCreateTime(System.currentTimeMillis());
                AdLog.logInfo("UAD_LOG", id + " vg successfully loaded. ");

                UnionAdEventTracker.reportFill(adInfo);
                if (!forcePreload) {
                    UnionAdEventTracker.reportShow(adInfo);
                }
                if (adlistener != null) {
                    adlistener.onLoad(rewardVideoAd);
                }
            }

            @Override
            public void onError(final String id, VungleException vungleException) {
                // A failure after a timeout only clears the flag; the timeout handler has already
                // reported a waterfall error.
                if (timedOut) timedOut = false;
                else {
                    if (loader != null) loader.cancel();
                    AdLog.logInfo("UAD_LOG", id +
                            " Vungle Ad failed to load. " + vungleException.getLocalizedMessage());
                    UnionAdEventTracker.reportErrorCode(
                            adInfo.slotId, "vg",UnionAdConstant.AdError.SDK_REQ_ERROR,
                            id + " vungle " + vungleException.getLocalizedMessage());
                    // The waterfall error is reported only when falling back. A loader that is
                    // already ready sends the error to the listener instead.
                    if (loader != null && !loader.isReady()) {
                        UnionAdEventTracker.reportWfError(unionAdSlot, "vg",
                                vungleException.getLocalizedMessage());
                        loader.loadNextSource("vg");
                    } else if (adlistener != null) {
                        adlistener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, "请求vungle激励视频广告失败 " + vungleException.getLocalizedMessage());
                    }
                }
            }
        });
        // If the timer fires before either load callback, timedOut is set and a waterfall timeout
        // is reported; the late callback then sees the flag.
        if (loader != null) {
            loader.startWaitTimer("vg", new AdLoader.LoadCallback() {
                @Override
                public void onTimeout() {
                    timedOut = true;
                    UnionAdEventTracker.reportWfError(unionAdSlot, "vg",
                            "Vungle timeout");
                }
            });
        }
    }

    /**
     * Plays the placement whose id loadAd stored in adInfo.description. When Vungle says it cannot
     * be played, an error is reported and no listener method is called.
     */
    @MainThread
    public static void showAd(final UnionRewardVideoAd.UnionRewardAdInteractionListener listener, final AdInfo adInfo) {
        if (!Vungle.canPlayAd(adInfo.description)) {
            UnionAdEventTracker.reportErrorWithPayload(
                    adInfo == null ? 0 : adInfo.slotId,
                    "vg", UnionAdConstant.AdError.SDK_REQ_ERROR, "Vungle can not PlayAd", "");
            return;
        }
        // Each play gets a fresh config with sound on.
        final AdConfig adConfig = new AdConfig();
        adConfig.setMuted(false);
        adConfig.setAdOrientation(0);
        Vungle.playAd(adInfo.description,
                adConfig,
                new PlayAdCallback() {
                    // Per-playback flag set by onAdRewarded. onAdEnd passes it to onRewardVerify
                    // and uses it to decide the reward report. Each playAd call builds its own
                    // callback, so the flag starts false every time.
                    private boolean rewarded = false;

                    @Override
                    public void creativeId(String creativeId) {

                    }

                    @Override
                    public void onAdStart(String placeRefId) {
                        // The start time is stored statically, so a second playback starting
                        // before this one ends would overwrite it.
                        lastShowTime = System.currentTimeMillis();
                        if (listener != null) {
                            listener.onAdShow();
                        }
                        UnionAdEventTracker.reportImpress(adInfo);
                    }

                    @Override
                    public void onAdEnd(String placeRefId) {

                    }

                    // This overload does all the end-of-ad work: verify reward, then complete
                    // when the video was completed, then close, then reporting and preloading the
                    // slot again.
                    @Override
                    public void onAdEnd(String placeRefId,
                                        boolean completed, boolean clicked) {
                        AdLog.logDebug(getTag(), placeRefId + " onAdEnd___ " + clicked + " " + completed);
                        if (listener != null) {
                            listener.onRewardVerify(rewarded, 0, "0");
                            if (completed) {
                                listener.onVideoComplete();
                            }
                            listener.onAdClose();
                        }
                        // Example: a rewarded, completed view reports reward, complete, close and
                        // exposure, while a skipped view without reward reports only close and
                        // exposure.
                        if (rewarded) {
                            UnionAdEventTracker.reportReward(adInfo);
                        }
                        if (completed) {
                            UnionAdEventTracker.reportComplete(adInfo);
                        }
                        UnionAdEventTracker.reportClose(adInfo);
                        UnionAdEventTracker.reportExposure(adInfo,
                                System.currentTimeMillis() - lastShowTime);
                        // The slot is queued for preload again through AdManager with a first
                        // argument of 0.
                        List<Long> preloadIdList = new ArrayList<>();
                        preloadIdList.add((Long) adInfo.slotId);
                        AdManager.get().preLoadWfVideoAd(0, preloadIdList);
                    }

                    @Override
                    public void onAdRewarded(String placeRefId) {
                        rewarded = true;
                    }

                    @Override
                    public void onAdLeftApplication(String placeRefId) {

                    }

                    @Override
                    public void onAdClick(String placeRefId) {
                        // A click notifies the listener's video-bar handler and sends a click
                        // report.
                        if (listener != null) {
                            listener.onAdVideoBarClick();
                        }
                        UnionAdEventTracker.reportClick(adInfo);
                    }

                    @Override
                    public void onAdViewed(String placeRefId) {

                    }

                    @Override
                    public void onError(String placeRefId, VungleException exception) {
                        // This handler calls onVideoError and sends an error report; it makes no
                        // close or exposure report itself.
                        AdLog.logDebug(getTag(), "playAd onError___ " + placeRefId + " " + exception.toString());

                        if (listener != null) {
                            listener.onVideoError();
                        }
                        UnionAdEventTracker.reportErrorWithPayload(
                                adInfo.slotId, "vg", UnionAdConstant.AdError.SDK_REQ_ERROR, exception.getMessage(), "");
                    }
                });
    }
}

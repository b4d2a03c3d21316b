/*
 * Wraps the AppLovin MAX SDK so the union ad layer can load and show app-open, interstitial and
 * rewarded ads from slot configurations. initSdk starts the SDK. loadAppOpenAd and loadVideoAd
 * each build an AdInfo for the slot and attach a MAX listener. That listener fills the AdInfo from
 * the loaded MaxAd, forwards lifecycle events to the union listeners and UnionAdEventTracker, and
 * retries failed loads with growing delays. The wrappers handed to onLoad are later shown through
 * showAppOpenAd or showFullScreenAd. Static state shared across calls holds the SDK handle, the
 * init flag, the external adInfo merged into impressions, the last app-open ad and a
 * SharedPreferences revenue accumulator.
 */
package com.ixnovio.union.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionActivityUtils;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.ad.MediationRewardVideoAd;
import com.ixnovio.union.sdk.ad.SplashAdImpl;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.AdTypeResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：用于加载MAX SDK相关广告帮助类
 */

public final class MaxHelper {

    /**
     * SDK handle obtained in initSdk and written nowhere else; the rest of the class reaches the
     * SDK through the MAX ad classes or AppLovinSdk.getInstance.
     */
    private static AppLovinSdk appLovinSdk;
    /**
     * Becomes true only inside the asynchronous initialization callback, so it stays false until
     * MAX reports completion; the null-slot error paths also read it to choose SDK_NOT_INIT over
     * UNKNOWN_ERROR.
     */
    private static boolean sdkInitialized = false;
    /**
     * Shared creative details set from outside this class; when non-null at display time, the
     * listeners copy its title, links, video, app and image fields into the ad being shown.
     * loadVideoAd clears it to null before each video load.
     */
    public static AdInfo adInfo;
    /**
     * Created when the class is first loaded, so AdTool must already hold a context at that point;
     * the private preferences file keeps a running revenue sum under the key "TaichiTroasCache".
     */
    private static SharedPreferences prefs = AdTool.getAdTool().getContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
    /**
     * One editor reused by every impression handler; each write through it is followed by
     * commit().
     */
    private static SharedPreferences.Editor prefsEditor = prefs.edit();

    //初始化SDK
    public static void initSdk(Context context, String appKey,boolean testMode) {
        // Returns silently on an empty key, a null context or after initialization has completed;
        // callers are never told, and any exception thrown during setup is only logged.
        if (TextUtils.isEmpty(appKey) || sdkInitialized || context==null) {
            return;
        }
        try {
            AdLog.info("UAD_LOG","Max appKey= "+appKey);
            appLovinSdk = AppLovinSdk.getInstance(appKey, new AppLovinSdkSettings(context), context);
            // Selects "max" as the mediation provider before initializeSdk is called, so
            // initialization runs with MAX mediation.
            appLovinSdk.setMediationProvider("max");
            // The creative debugger is enabled only when testMode is true.
            appLovinSdk.getSettings().setCreativeDebuggerEnabled(testMode);
            AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    // Set from the SDK callback rather than after initializeSdk returns, because
                    // initialization completes asynchronously; until this runs, the guard at the
                    // top of initSdk does not block another call.
                    sdkInitialized = true;
                    AdLog.info("UAD_LOG","AppLovinSdk Max初始化成功 sInit="+sdkInitialized);

                }
            });
            appLovinSdk.getSettings().setCreativeDebuggerEnabled(testMode);
        } catch (Exception e) {
            AdLog.info("UAD_LOG","AppLovinSdk Max初始化失败："+e.getMessage());
        }
    }

    /**
     * Last app-open ad created by loadAppOpenAd; each call replaces it, and the retry runnables,
     * the display-failure handler and showAppOpenAd all act on whichever instance this field holds
     * at that moment.
     */
    private static MaxAppOpenAd appOpenAd;
    /**
     * Number of consecutive load failures after which retries stop and the caller's onError fires;
     * counting the first load, this allows three load attempts in total.
     */
    private static int maxRetries = 3;

    /**
     * Loads an app-open ad for the slot and reports it through the splash listener; the result
     * arrives later through the MaxAdListener, not as a return value. A null slot fails at once
     * with UNKNOWN_ERROR to the listener and a payload error report.
     */
    public static void loadAppOpenAd(UnionAdSlot unionAdSlot, UnionSplashAd.UnionSplashAdListener mediationSplashAdListener) {
        if (unionAdSlot == null) {
            if (mediationSplashAdListener!=null) mediationSplashAdListener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求Max open视频广告错误");
            // The slot is known to be null here, so the reported slot id is always 0; the code is
            // SDK_NOT_INIT while the SDK has not finished initializing and UNKNOWN_ERROR
            // otherwise.
            UnionAdEventTracker.reportErrorWithPayload(unionAdSlot==null?0:unionAdSlot.getSlotId(), "mx", !sdkInitialized?UnionAdConstant.AdError.SDK_NOT_INIT:UnionAdConstant.AdError.UNKNOWN_ERROR, "", "");
            AdLog.error("UAD_LOG","请求Max open视频广告错误:60001");
            return;
        }
        AdLog.info("UAD_LOG","Max open fetchSplashAd UnitId:" + unionAdSlot.getUnitId() + " SlotId:" + unionAdSlot.getSlotId() + " AppInfo:" + unionAdSlot.getAppInfo());
        // One AdInfo per load request, captured by the listener and filled in as callbacks arrive;
        // priceLow carries the slot's wf_switch value unchanged.
        final AdInfo mediationAdInfo = new AdInfo(unionAdSlot.getSlotId(), unionAdSlot.getUnitId());
        mediationAdInfo.webInfo = unionAdSlot.getAppInfo();
        mediationAdInfo.source = "mx";
        mediationAdInfo.priceLow = unionAdSlot.getWf_switch();
        UnionAdEventTracker.reportSlotSource(unionAdSlot,"mx");

        // The ad is created against whatever activity UnionActivityUtils reports as current when
        // loading starts.
        appOpenAd = new MaxAppOpenAd(unionAdSlot.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());

        // SplashAdImpl wraps the MAX ad for the splash interface; its interaction listener is
        // looked up again on every callback because it may be set after this listener is attached.
        final UnionSplashAd unionSplashAd = new SplashAdImpl(appOpenAd);
        appOpenAd.setListener(new MaxAdListener() {
            // Per-listener state: showStartTime marks onAdDisplayed for the exposure duration, and
            // retryAttempt counts load failures since the last successful load.
            private long showStartTime;
            private int retryAttempt;
            // A failed display starts a fresh load of the current app-open ad without notifying
            // the splash listener.
            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                AdLog.info("UAD_LOG","Max open onAdDisplayFailed:" + maxAd.getAdUnitId() + " error:" + error.getMessage());
                appOpenAd.loadAd();
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (maxAd == null) {
                    AdLog.info("UAD_LOG","max open is null");
                    return;
                }
                // Stores load latency, e.g. a fetch started at 10000 ms that loads at 12500 ms
                // gives 2500; it travels with the fill report and is then reset to 0, but only
                // when a listener is present.
                mediationAdInfo.expireTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                // adStyle records how many failures preceded this success (0 for a first-try load)
                // before the counter is reset for the next round.
                mediationAdInfo.adStyle = retryAttempt;
                retryAttempt = 0;
                AdLog.info("UAD_LOG","max open DspId：" + maxAd.getDspId() + " DspName:" + maxAd.getDspName() + " NetworkName:" + maxAd.getNetworkName() + " NetworkPlacement：" + maxAd.getNetworkPlacement());
                mediationAdInfo.extra = maxAd.getNetworkName();
                mediationAdInfo.desc = maxAd.getDspName();
                // ratio is the revenue scaled by 1000, so a revenue of 0.0025 gives 2.5, while
                // bidFloor keeps the raw 0.0025.
                mediationAdInfo.ratio = maxAd.getRevenue()*1000.0;
                mediationAdInfo.bidFloor = maxAd.getRevenue();
                mediationAdInfo.description = maxAd.getNetworkPlacement();
                mediationAdInfo.unitId = maxAd.getAdUnitId();
                // Falls back to an empty string when MAX gives no waterfall.
                mediationAdInfo.placementName = maxAd.getWaterfall()!=null? maxAd.getWaterfall().getTestName():"";
                unionSplashAd.setAdInfo(mediationAdInfo);
                // Fill is reported and onLoad is called only when a listener was supplied; without
                // one the ad stays loaded and nobody is told.
                if (mediationSplashAdListener!=null) {
                    UnionAdEventTracker.reportFill(mediationAdInfo);
                    mediationAdInfo.expireTime = 0L;
                    mediationSplashAdListener.onLoad(unionSplashAd);
                }
            }

            // Forwards the click to the splash interaction listener with a null view, and reports
            // it whether or not that listener is set.
            @Override
            public void onAdClicked(MaxAd maxAd) {
                AdLog.info("UAD_LOG","Max open onAdClicked:" + maxAd.getAdUnitId());
                if(unionSplashAd!=null&&unionSplashAd.getInteractionListener()!=null) unionSplashAd.getInteractionListener().onAdClick(null);
                UnionAdEventTracker.reportClick(mediationAdInfo);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                AdLog.info("UAD_LOG","Max open onAdDisplayed:" + maxAd.getAdUnitId() + " ad:" + maxAd.getAdUnitId() + " PlacementId:" + maxAd.getNetworkPlacement());
                // Start of the exposure window that onAdHidden measures.
                showStartTime = System.currentTimeMillis();
                if(unionSplashAd!=null&&unionSplashAd.getInteractionListener()!=null) unionSplashAd.getInteractionListener().onAdShow(null);
                // Merges the externally supplied creative details into this ad's info before the
                // impression report; when adInfo is null the info keeps only what onAdLoaded
                // filled in.
                if(adInfo!=null&&mediationAdInfo!=null) {
                    mediationAdInfo.title = adInfo.title;
                    mediationAdInfo.secondaryLink = adInfo.secondaryLink;
                    mediationAdInfo.video = adInfo.video;
                    mediationAdInfo.videoDuration = adInfo.videoDuration;
                    mediationAdInfo.videoCover = adInfo.videoCover;
                    mediationAdInfo.appVersion = adInfo.appVersion;
                    mediationAdInfo.packageName = adInfo.packageName;
                    mediationAdInfo.appName = adInfo.appName;
                    mediationAdInfo.isApp = adInfo.isApp;
                    mediationAdInfo.link = adInfo.link;
                    mediationAdInfo.img = adInfo.img;
                    mediationAdInfo.iconUrl = adInfo.iconUrl;
                }
                // Re-read at display time, overwriting the placement stored at load.
                mediationAdInfo.description = maxAd.getNetworkPlacement();
                UnionAdEventTracker.reportImpress(mediationAdInfo);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                AdLog.info("UAD_LOG","Max open onAdHidden:" + maxAd.getAdUnitId());
                // Closing an app-open ad is forwarded as a skip; complete, close and the exposure
                // duration (now minus showStartTime) are then reported in that order.
                if(unionSplashAd!=null&&unionSplashAd.getInteractionListener()!=null) unionSplashAd.getInteractionListener().onAdSkip();
                UnionAdEventTracker.reportComplete(mediationAdInfo);
                UnionAdEventTracker.reportClose(mediationAdInfo);
                UnionAdEventTracker.reportExposure(mediationAdInfo,System.currentTimeMillis()-showStartTime);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError error) {
                AdLog.info("UAD_LOG","Max open onAdLoadFailed:" + s + " error:" + error.getCode() + " error.getMessage:" + error.getMessage() + " error.getWaterfall():" + error.getWaterfall());
                // Raised before scheduling, so both the delay and the stop check see the new
                // count.
                retryAttempt++;
                UnionAdEventTracker.reportErrorCode(unionAdSlot.getSlotId(),"mx",error.getCode(),error.getMessage());
                // Reload the ad with an exponentially higher delay, up to a maximum delay (in this case 64 seconds)
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

                // The no-argument Handler posts to the looper of the thread running this callback.
                // Delays trace as 1 failure gives 2 s, 2 gives 4 s, 3 gives 8 s; the runnable
                // reads retryAttempt when it runs, so after the third failure it sees 3 and
                // returns without loading. The 64 s cap from min(6, ...) is reached only if
                // maxRetries is raised.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Stop reloading once the retry limit is reached
                        if(retryAttempt >= maxRetries ) {
                            return;
                        }
                        appOpenAd.loadAd();
                    }
                }, delayMillis );
                // onError fires once per run of failures, when the counter equals maxRetries;
                // earlier failures only report the error code and schedule a retry. The message
                // joins the error code with the waterfall's string form.
                if (mediationSplashAdListener!=null&&retryAttempt==maxRetries) mediationSplashAdListener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, error==null?"onMaxOpenAdLoadFailed":(error.getCode()+":"+error.getWaterfall().toString()));
            }
        });
        // Starts the first load; every later load comes from the retry and display-failure paths
        // or from showAppOpenAd.
        appOpenAd.loadAd();
    }

    /**
     * Loads a full-screen video for the slot, choosing a MAX interstitial or rewarded ad by the
     * type AdTypeResolver returns for the slot id, and delivers a MediationRewardVideoAd through
     * onLoad. With preload false the show event is reported as soon as the ad loads. A null slot
     * is handled as in loadAppOpenAd, with callbackUrl added to the error payload.
     */
    public static void loadVideoAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener interactionListener, String callbackUrl, boolean preload) {
        if (unionAdSlot == null) {
            if(interactionListener!=null) interactionListener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求Max激励视频广告错误");
            UnionAdEventTracker.reportErrorWithPayload(unionAdSlot==null?0:unionAdSlot.getSlotId(), "mx", !sdkInitialized?UnionAdConstant.AdError.SDK_NOT_INIT:UnionAdConstant.AdError.UNKNOWN_ERROR, "", callbackUrl);
            AdLog.error("UAD_LOG","请求Max激励视频广告错误 60001");
            return;
        }
        // Clears the shared creative details so this load's impression picks up only values set
        // after this point.
        adInfo=null;
        final AdInfo mediationAdInfo=new AdInfo(unionAdSlot.getSlotId(),unionAdSlot.getUnitId());
        mediationAdInfo.appId = unionAdSlot.getAppId();
        mediationAdInfo.source = "mx";
        // valid copies the slot's force flag, and callbackUrl rides on the info into the tracker's
        // reports.
        mediationAdInfo.valid = unionAdSlot.isForce();
        mediationAdInfo.callbackUrl = callbackUrl;
        UnionAdEventTracker.reportRealSlot(unionAdSlot, "mx",callbackUrl);
        int adType = AdTypeResolver.resolveAdType(unionAdSlot.getSlotId());
        mediationAdInfo.priceLow = unionAdSlot.getWf_switch();
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // Without a current activity the method returns here, after reportRealSlot has already
        // been sent and without calling the listener.
        if(activity==null) return;

        try {
            // 6: full screen (interstitial) video
            if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                AdLog.info("UAD_LOG","MaxHelper loadInterstitialAdVideo");
                // Resets AdManager.adContinueShowFullZJNum to 0 for each interstitial load; the
                // rewarded branch resets adContinueShowRewardZJNum the same way.
                AdManager.adContinueShowFullZJNum=0;
                // A new MaxInterstitialAd is built per call, so each load has its own listener,
                // retry counter and exposure timer.
                final MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(unionAdSlot.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
                final MediationRewardVideoAd mediationRewardVideoAd = new MediationRewardVideoAd(maxInterstitialAd);
                maxInterstitialAd.setListener(new MaxAdListener() {
                    private long showStartTime;
                    private int retryAttempt;
                    @Override
                    public void onAdLoaded(MaxAd maxAd) {
                        AdLog.info("UAD_LOG","MaxHelper onInterstitialLoaded " + unionAdSlot.getUnitId());
                        if (maxAd == null) {
                            return;
                        }
                        // Same load bookkeeping as the app-open listener: latency in expireTime,
                        // prior failures in adStyle, revenue times 1000 in ratio.
                        mediationAdInfo.expireTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                        mediationAdInfo.adStyle = retryAttempt;
                        retryAttempt = 0;
                        mediationAdInfo.extra = maxAd.getNetworkName();
                        mediationAdInfo.desc = maxAd.getDspName();
                        mediationAdInfo.ratio = maxAd.getRevenue()*1000.0;
                        mediationAdInfo.bidFloor = maxAd.getRevenue();
                        mediationAdInfo.description = maxAd.getNetworkPlacement();
                        mediationAdInfo.unitId = maxAd.getAdUnitId();
                        mediationAdInfo.placementName = maxAd.getWaterfall()!=null? maxAd.getWaterfall().getTestName():"";
                        mediationRewardVideoAd.adInfo = mediationAdInfo;
                        if (interactionListener!=null) {
                            UnionAdEventTracker.reportFill(mediationAdInfo);
                            mediationAdInfo.expireTime = 0L;
                            // With preload false, reportShow is sent at load time, before onLoad;
                            // preloaded ads skip it here.
                            if (!preload) {
                                UnionAdEventTracker.reportShow(mediationAdInfo);
                            }
                            interactionListener.onLoad(mediationRewardVideoAd);
                        }
                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {
                        AdLog.debug("UAD_LOG"," onInterstitialClicked "+unionAdSlot.getUnitId());
                        if (mediationRewardVideoAd!=null&&mediationRewardVideoAd.getAdInteractionListener()!=null) mediationRewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        UnionAdEventTracker.reportClick(mediationAdInfo);
                    }

                    // An interstitial has no separate reward callback, so its dismissal stands in
                    // for completion: the listener gets onVideoComplete, onRewardVerify(true, 0,
                    // "") and onAdClose, and the tracker gets complete, reward, close and exposure
                    // in that order.
                    @Override
                    public void onAdHidden(MaxAd maxAd) {
                        AdLog.debug("UAD_LOG"," onInterstitialDismissed "+unionAdSlot.getUnitId());
                        if (mediationRewardVideoAd!=null&&mediationRewardVideoAd.getAdInteractionListener()!=null) {
                            mediationRewardVideoAd.getAdInteractionListener().onVideoComplete();
                            mediationRewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0,"");
                            mediationRewardVideoAd.getAdInteractionListener().onAdClose();
                        }
                        UnionAdEventTracker.reportComplete(mediationAdInfo);
                        UnionAdEventTracker.reportReward(mediationAdInfo);
                        UnionAdEventTracker.reportClose(mediationAdInfo);
                        UnionAdEventTracker.reportExposure(mediationAdInfo,System.currentTimeMillis()-showStartTime);
                        // After closing, AdManager is asked to preload video ads for this same
                        // slot, passing 500L and a one-element list holding its slot id.
                        List<Long> longList = new ArrayList<>();
                        longList.add(mediationAdInfo.slotId);
                        AdManager.get().preLoadWfVideoAd(500L,longList);
                    }

                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {
                        AdLog.debug("UAD_LOG",unionAdSlot.getUnitId()+" onInterstitialShown ");
                        // Start of the exposure window that onAdHidden measures.
                        showStartTime = System.currentTimeMillis();
                        if (mediationRewardVideoAd!=null&&mediationRewardVideoAd.getAdInteractionListener()!=null) {
                            mediationRewardVideoAd.getAdInteractionListener().onAdShow();
                        }
                        if(adInfo!=null&&mediationAdInfo!=null) {
                            mediationAdInfo.title = adInfo.title;
                            mediationAdInfo.secondaryLink = adInfo.secondaryLink;
                            mediationAdInfo.video = adInfo.video;
                            mediationAdInfo.videoDuration = adInfo.videoDuration;
                            mediationAdInfo.videoCover = adInfo.videoCover;
                            mediationAdInfo.appVersion = adInfo.appVersion;
                            mediationAdInfo.packageName = adInfo.packageName;
                            mediationAdInfo.appName = adInfo.appName;
                            mediationAdInfo.isApp = adInfo.isApp;
                            mediationAdInfo.link = adInfo.link;
                            mediationAdInfo.img = adInfo.img;
                            mediationAdInfo.iconUrl = adInfo.iconUrl;
                        }
                        mediationAdInfo.description = maxAd.getNetworkPlacement();
                        UnionAdEventTracker.reportImpress(mediationAdInfo);
                        // Logs the impression and its revenue to Firebase Analytics under two
                        // event names with the same USD parameters. Any exception in this block is
                        // caught and dropped, so a failure here never interrupts the impression
                        // flow.
                        try {
                            double impressionRevenue = maxAd.getRevenue();
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AdTool.getAdTool().getContext());
                            Bundle params = new Bundle();
                            params.putString("ad_platform", "appLovin");
                            params.putString("ad_source", maxAd.getNetworkName());
                            params.putString("ad_format", maxAd.getFormat().getDisplayName());
                            params.putString("ad_unit_name", maxAd.getAdUnitId());
                            params.putDouble("value", maxAd.getRevenue());
                            params.putString("currency", "USD");
                            firebaseAnalytics.logEvent("ad_impression", params);
                            firebaseAnalytics.logEvent("Ad_Impression_Revenue", params);
                            // Running sum kept as a float. Example: a stored 0.004 plus an
                            // impression worth 0.003 gives 0.007, below 0.01, so 0.007 is stored;
                            // a next impression of 0.005 makes 0.012, which is logged as
                            // Total_Ads_Revenue_001 and resets the stored sum to 0.
                            float total_ads_revenue = (float) (prefs.getFloat("TaichiTroasCache", 0) + impressionRevenue);

                            if ((double) total_ads_revenue >= 0.01) {
                                Bundle revenueParams = new Bundle();
                                revenueParams.putDouble("value", total_ads_revenue);
                                revenueParams.putString("currency", "USD");
                                firebaseAnalytics.logEvent("Total_Ads_Revenue_001", revenueParams);
                                prefsEditor.putFloat("TaichiTroasCache", 0f);
                            } else {
                                prefsEditor.putFloat("TaichiTroasCache", total_ads_revenue);
                            }
                            // commit() writes synchronously, so the next impression reads the
                            // updated sum.
                            prefsEditor.commit();

                        }catch (Exception e){

                        }

                    }

                    // A display failure starts a new load of the same interstitial without telling
                    // the listener.
                    @Override
                    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                        maxInterstitialAd.loadAd();
                    }

                    @Override
                    public void onAdLoadFailed(String s, MaxError error) {
                        // Same retry scheme as the app-open ad: retry after 2 s, then 4 s, then
                        // stop with onError on the third consecutive failure.
                        retryAttempt++;
                        UnionAdEventTracker.reportErrorCode(unionAdSlot.getSlotId(),"mx",error.getCode(),error.getMessage());
                        // Reload the ad with an exponentially higher delay, up to a maximum delay (in this case 64 seconds)
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Stop reloading once the retry limit is reached
                                if(retryAttempt >= maxRetries ) {
                                    return;
                                }
                                maxInterstitialAd.loadAd();
                            }
                        }, delayMillis );
                        if (interactionListener!=null&&retryAttempt==maxRetries) interactionListener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, error==null?"onInterstitialFailed":(error.getCode()+":"+error.getWaterfall().toString()));
                    }
                });


                // First load for the interstitial; later loads come only from the retry and
                // display-failure handlers.
                maxInterstitialAd.loadAd();

            }else {
                AdLog.info("UAD_LOG","MaxHelper loadRewardedVideo");
                AdManager.adContinueShowRewardZJNum=0;
                // The rewarded ad is obtained through MaxRewardedAd.getInstance for the unit id
                // rather than constructed, and setListener below installs this call's listener on
                // it.
                final MaxRewardedAd maxRewardedAd = MaxRewardedAd.getInstance(unionAdSlot.getUnitId(), UnionActivityUtils.getInstance().getCurrentActivity());
                final MediationRewardVideoAd mediationRewardVideoAd = new MediationRewardVideoAd(maxRewardedAd);
                maxRewardedAd.setListener(new MaxRewardedAdListener() {

                    // Both fields belong to this listener instance, so each load that attaches a
                    // new listener starts them from 0.
                    private int retryAttempt;
                    private long showStartTime;
                    @Override
                    public void onAdLoaded(MaxAd maxAd) {
                        if (maxAd == null) {
                            return;
                        }
                        AdLog.info("UAD_LOG","MaxHelper onMaxRewardedAd " + unionAdSlot.getUnitId()+" cpm="+maxAd.getRevenue()*1000.0);
                        // Bookkeeping matches the interstitial branch: latency, failures before
                        // success, revenue times 1000, then fill, the optional show report and
                        // onLoad.
                        mediationAdInfo.expireTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                        mediationAdInfo.adStyle = retryAttempt;
                        retryAttempt = 0;
                        mediationAdInfo.extra = maxAd.getNetworkName();
                        mediationAdInfo.desc = maxAd.getDspName();
                        mediationAdInfo.ratio = maxAd.getRevenue()*1000.0;
                        mediationAdInfo.bidFloor = maxAd.getRevenue();
                        mediationAdInfo.description = maxAd.getNetworkPlacement();
                        mediationAdInfo.unitId = maxAd.getAdUnitId();
                        mediationAdInfo.placementName = maxAd.getWaterfall()!=null? maxAd.getWaterfall().getTestName():"";
                        mediationRewardVideoAd.adInfo = mediationAdInfo;
                        if (interactionListener!=null) {
                            UnionAdEventTracker.reportFill(mediationAdInfo);
                            mediationAdInfo.expireTime = 0L;
                            if (!preload) {
                                UnionAdEventTracker.reportShow(mediationAdInfo);
                            }
                            interactionListener.onLoad(mediationRewardVideoAd);
                        }
                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {
                        AdLog.debug("UAD_LOG"," onMaxRewardedClicked "+unionAdSlot.getUnitId());
                        if (mediationRewardVideoAd!=null&&mediationRewardVideoAd.getAdInteractionListener()!=null) mediationRewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        UnionAdEventTracker.reportClick(mediationAdInfo);
                    }

                    // Merges the shared creative details, starts the exposure window, notifies
                    // onAdShow and reports the impression, then runs the same Firebase logging and
                    // 0.01 revenue accumulator as the interstitial branch.
                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {
                        AdLog.debug("UAD_LOG",maxAd.getNetworkName()+":"+maxAd.getNetworkPlacement() + " onMaxRewardedAdOnShow ");
                        if(adInfo!=null&&mediationAdInfo!=null) {
                            mediationAdInfo.title = adInfo.title;
                            mediationAdInfo.secondaryLink = adInfo.secondaryLink;
                            mediationAdInfo.video = adInfo.video;
                            mediationAdInfo.videoDuration = adInfo.videoDuration;
                            mediationAdInfo.videoCover = adInfo.videoCover;
                            mediationAdInfo.appVersion = adInfo.appVersion;
                            mediationAdInfo.packageName = adInfo.packageName;
                            mediationAdInfo.appName = adInfo.appName;
                            mediationAdInfo.isApp = adInfo.isApp;
                            mediationAdInfo.link = adInfo.link;
                            mediationAdInfo.img = adInfo.img;
                            mediationAdInfo.iconUrl = adInfo.iconUrl;
                        }

                            showStartTime = System.currentTimeMillis();

                            if (mediationRewardVideoAd!=null&&mediationRewardVideoAd.getAdInteractionListener()!=null) {
                                mediationRewardVideoAd.getAdInteractionListener().onAdShow();
                            }
                            mediationAdInfo.description = maxAd.getNetworkPlacement();
                            UnionAdEventTracker.reportImpress(mediationAdInfo);
                            try {
                                double impressionRevenue = maxAd.getRevenue();
                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AdTool.getAdTool().getContext());
                                Bundle params = new Bundle();
                                params.putString("ad_platform", "appLovin");
                                params.putString("ad_source", maxAd.getNetworkName());
                                params.putString("ad_format", maxAd.getFormat().getDisplayName());
                                params.putString("ad_unit_name", maxAd.getAdUnitId());
                                params.putDouble("value", maxAd.getRevenue());
                                params.putString("currency", "USD");
                                firebaseAnalytics.logEvent("ad_impression", params);
                                firebaseAnalytics.logEvent("Ad_Impression_Revenue", params);
                                float total_ads_revenue = (float) (prefs.getFloat("TaichiTroasCache", 0) + impressionRevenue);

                                if ((double) total_ads_revenue >= 0.01) {
                                    Bundle revenueParams = new Bundle();
                                    revenueParams.putDouble("value", total_ads_revenue);
                                    revenueParams.putString("currency", "USD");
                                    firebaseAnalytics.logEvent("Total_Ads_Revenue_001", revenueParams);
                                    prefsEditor.putFloat("TaichiTroasCache", 0f);
                                } else {
                                    prefsEditor.putFloat("TaichiTroasCache", total_ads_revenue);
                                }
                                prefsEditor.commit();

                            }catch (Exception e){

                            }
                    }

                    // A display failure starts a new load of the rewarded ad without telling the
                    // listener.
                    @Override
                    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                        maxRewardedAd.loadAd();
                    }

                    // Unlike the interstitial, dismissal here only closes: completion and reward
                    // come from onRewardedVideoCompleted and onUserRewarded, so a dismissal alone
                    // yields close and exposure reports but no reward.
                    @Override
                    public void onAdHidden(MaxAd maxAd) {
                        AdLog.debug("UAD_LOG"," onMaxRewardedDismissed "+unionAdSlot.getUnitId());
                        if (mediationRewardVideoAd!=null&&mediationRewardVideoAd.getAdInteractionListener()!=null) {
                            mediationRewardVideoAd.getAdInteractionListener().onAdClose();

                        }
                        UnionAdEventTracker.reportClose(mediationAdInfo);
                        UnionAdEventTracker.reportExposure(mediationAdInfo,System.currentTimeMillis()-showStartTime);

                        // Same preload request for this slot as after an interstitial closes.
                        List<Long> longList = new ArrayList<>();
                        longList.add(mediationAdInfo.slotId);
                        AdManager.get().preLoadWfVideoAd(500L,longList);

                    }

                    @Override
                    public void onAdLoadFailed(String s, MaxError error) {
                        AdLog.debug("UAD_LOG"," onAdLoadFailed "+error.getMessage());
                        AdLog.debug("UAD_LOG"," onAdLoadFailed retryAttempt="+retryAttempt);
                        // The counter is raised after the debug line, so that line shows the count
                        // before this failure.
                        retryAttempt++;
                        UnionAdEventTracker.reportErrorCode(unionAdSlot.getSlotId(),"mx",error.getCode(),error.getMessage());
                        // Reload the ad with an exponentially higher delay, up to a maximum delay (in this case 64 seconds)
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

                        // Delays run 2 s after the first failure and 4 s after the second; the
                        // runnable posted after the third sees the limit and does nothing.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Stop reloading once the retry limit is reached
                                if(retryAttempt >= maxRetries ) {
                                    return;
                                }
                                maxRewardedAd.loadAd();
                            }
                        }, delayMillis );
                        // Reached on the third consecutive failure only, when the listener finally
                        // receives SDK_REQ_ERROR.
                        if (interactionListener!=null&&retryAttempt==maxRetries) interactionListener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, error==null?"onMaxRewardedFailed ":(error.getCode()+":"+error.getWaterfall().toString()));

                    }

                    // Completion is forwarded and reported here rather than on dismissal.
                    @Override
                    public void onRewardedVideoCompleted(MaxAd maxAd) {
                        AdLog.debug("UAD_LOG"," onRewardedVideoCompleted");
                        if (mediationRewardVideoAd!=null&&mediationRewardVideoAd.getAdInteractionListener()!=null) mediationRewardVideoAd.getAdInteractionListener().onVideoComplete();
                        UnionAdEventTracker.reportComplete(mediationAdInfo);
                    }

                    @Override
                    public void onRewardedVideoStarted(MaxAd maxAd) {

                    }

                    // Reports a verified reward to the listener and sends the reward event with
                    // the info held by the wrapper, which onAdLoaded set to this load's info.
                    @Override
                    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                        if (mediationRewardVideoAd!=null&&mediationRewardVideoAd.getAdInteractionListener()!=null) mediationRewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0,"");

                        UnionAdEventTracker.reportReward(mediationRewardVideoAd.getAdInfo());
                    }
                });

                // First load of the rewarded ad; later loads come from the retry and
                // display-failure handlers.
                maxRewardedAd.loadAd();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the last app-open ad only when one exists and the SDK reports itself initialized; if
     * the ad is not ready yet, a load is started instead and the caller must call again to show
     * it. With no app-open ad, nothing happens.
     */
    public static void showAppOpenAd() {
        if (appOpenAd != null && AppLovinSdk.getInstance(UnionActivityUtils.getInstance().getCurrentActivity()).isInitialized()) {
            if (appOpenAd.isReady()) {
                appOpenAd.showAd();
            } else {
                appOpenAd.loadAd();
            }
        }
    }

    /**
     * A MaxInterstitialAd is shown as an interstitial and any other object is cast to
     * MaxRewardedAd, so a different type throws ClassCastException and a null argument fails with
     * NullPointerException when showAd is called.
     */
    public static void showFullScreenAd(Object o) {
        if (o instanceof MaxInterstitialAd) {
            AdLog.info("UAD_LOG","MaxHelper showMaxInterstitialAd");
            ((MaxInterstitialAd)o).showAd();
        }else {
            AdLog.info("UAD_LOG","MaxHelper showMaxRewardedAd");
            ((MaxRewardedAd)o).showAd();
        }
    }
}

/*
 * Loads splash, rewarded and interstitial-video ads from the Pangle SDK for a union ad slot and
 * turns each result into this SDK's own ad objects. init must succeed first: it starts Pangle
 * once, and the static sInitialized flag it sets gates both public load methods. Each load reports
 * the slot source, issues an asynchronous Pangle request, and in its callback either wraps the ad
 * with an AdInfo built from slot fields and passes it to the listener, or, on failure, lets a
 * loader that is not ready move to its next source and otherwise passes the error to the listener.
 * Preload requests report errors through a separate reporter and drop rewarded or interstitial ads
 * whose request id is already cached for the slot.
 */
package com.ixnovio.union.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.loader.AdLoader;
import com.ixnovio.union.sdk.report.AdErrorReporter;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.ad.MediationRewardVideoAd;
import com.ixnovio.union.sdk.ad.SplashAdImpl;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.AdTypeResolver;

/**
 * 使用Pangle渠道获取广告
 */
public final class PangleAdLoader {

    /**
     * Set to true only from Pangle's asynchronous success callback and never reset, so load calls
     * made before that callback arrives take their not-initialized paths.
     */
    static boolean sInitialized;

    /**
     * Returns at once for an empty application id or after a successful start; because the flag is
     * set only in the callback, a second call while the first is still pending starts Pangle
     * again. Multi-process support is turned off. A failure, whether reported through fail or
     * thrown at once, is only logged and leaves sInitialized false, so a later call can try again.
     */
    public static void init(Context context, String applicationId, boolean debug, int appIconId) {
        if (TextUtils.isEmpty(applicationId))
            return;
        if (sInitialized)
            return;
        try {
            AdLog.info("UAD_LOG","Pangle appid= " + applicationId);
            PAGSdk.init(context, new PAGConfig.Builder()
                    .appId(applicationId)
                    .appIcon(appIconId)
                    .debugLog(debug)
                    .supportMultiProcess(false)
                    .build(), new PAGSdk.PAGInitCallback() {
                @Override
                public void success() {
                    sInitialized = true;
                    AdLog.info("UAD_LOG","Pangle初始化成功 sInit=" + sInitialized);
                }

                @Override
                public void fail(int code, String msg) {
                    AdLog.info("UAD_LOG","Pangle初始化失败：code=" + code + "msg=" + msg);
                }
            });
        } catch (Exception e) {
            AdLog.info("UAD_LOG","Pangle初始化失败：" + e.getMessage());
        }
    }

    /**
     * Requests a Pangle app-open ad for the slot's unit id, with tolerateTimeOut as the request
     * timeout. The result reaches the listener, or on failure the loader's fallback;
     * isPreloadApply only picks which error reporter is used.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener adListener, final AdLoader adLoader,final String origin, long tolerateTimeOut,final boolean isPreloadApply) {
        // When the SDK is not initialized and a loader exists that is not ready, the request falls
        // through to the next source without notifying the listener. Otherwise the listener gets
        // SDK_NOT_INIT even for a null slot on an initialized SDK, while the tracker then gets
        // UNKNOWN_ERROR with slot id 0. With no listener nothing is reported.
        if (slot == null || !sInitialized) {
            if (adListener != null) {
                if (!sInitialized && adLoader != null && !adLoader.isReady()) {
                    adLoader.loadNextSource("pgl");
                    AdLog.error("UAD_LOG","请求PGL开屏广告未初始化,进行补余");
                    return;
                }
                adListener.onError(UnionAdConstant.AdError.SDK_NOT_INIT, "请求PGL开屏广告错误");
                UnionAdEventTracker.reportErrorCode(slot == null ? 0 : slot.getSlotId(), "pgl", sInitialized ? UnionAdConstant.AdError.UNKNOWN_ERROR : UnionAdConstant.AdError.SDK_NOT_INIT, "");
                AdLog.error("UAD_LOG","请求TT开屏广告错误60006");
            }
            return;
        }

        UnionAdEventTracker.reportSlotSource(slot, "pgl");

        PAGAppOpenRequest request = new PAGAppOpenRequest();
        // The long timeout is narrowed to int, so values beyond the int range wrap.
        request.setTimeout((int) tolerateTimeOut);
        PAGAppOpenAd.loadAd(slot.getUnitId(), request, new PAGAppOpenAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                if(isPreloadApply){
                    AdErrorReporter.reportPreError(slot,"pgl",code + ":" + message);
                }else{
                    UnionAdEventTracker.reportSlotError(slot,"pgl",code + ":" + message);
                }
                AdLog.error("UAD_LOG","请求PGL开屏广告失败 " + code + " : " + message);
                // A loader that is present and not yet ready takes over, and the listener then
                // hears nothing from this source; only without a loader, or once it is ready, does
                // the error reach the listener.
                if (adLoader != null && !adLoader.isReady()) {
                    adLoader.loadNextSource("pgl");
                } else if (adListener != null) {
                    adListener.onError(code, message);
                }
            }

            @Override
            public void onAdLoaded(Object o) {
                PAGAppOpenAd ad = (PAGAppOpenAd) o;

                // A null ad follows the same loader-or-listener choice as onError, using -1 as the
                // listener's code, and is tracked as SDK_RESP_NONE only for direct requests.
                if (ad == null) {
                    if (adLoader != null && !adLoader.isReady()) {
                        adLoader.loadNextSource("pgl");
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求TT开屏广告无返回数据");
                    }
                    if(isPreloadApply){
                        slot.getSlotId();
                    }else{
                        UnionAdEventTracker.reportErrorCode(slot.getSlotId(), "pgl", UnionAdConstant.AdError.SDK_RESP_NONE, "");
                    }
                    AdLog.error("UAD_LOG","请求TT开屏广告无返回数据");
                    return;
                }

                // Slot settings are copied into the AdInfo fields exactly as assigned here. Unlike
                // the video paths, ratio always comes from the slot cpm and splash ads get no
                // duplicate-cache check.
                AdInfo adInfo = AdInfo.fromPangleAppOpen(slot.getSlotId(), slot.getUnitId(), ad);
                adInfo.desc = "pgl";
                adInfo.origin = origin;
                adInfo.webInfo = slot.getAppInfo();
                adInfo.htmlInfo = slot.getWebInfo();
                adInfo.ratio = slot.getCpm();
                adInfo.errorCode = slot.getWf_sort();
                adInfo.priceLow = slot.getWf_switch();
                adInfo.unitId = slot.getUnitId();
                adInfo.description = slot.getUnitId();
                adInfo.loadTime = slot.getValid_time();
                // Elapsed milliseconds since the slot started fetching, read by reportFill below;
                // for example a start of 1000 and a current time of 1850 give 850.
                adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                UnionSplashAd splashAd = new SplashAdImpl(ad, adInfo);
                UnionAdEventTracker.reportFill(adInfo);

                // 填充成功，时间置零
                adInfo.expireTime = 0;
                if (adListener != null) {
                    adListener.onLoad(splashAd);
                }
                AdLog.info("UAD_LOG","请求TT开屏广告成功 cpm=" + splashAd.getAdInfo().ratio);
            }
        });
    }

    public static void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener adListener, AdLoader adLoader,String origin,boolean isPreloadApply){
        // Unlike the splash path, an uninitialized SDK never falls back to the loader's next
        // source: a present listener always gets SDK_NOT_INIT, and the tracker is skipped for
        // preload requests.
        if (slot == null||!sInitialized) {
            int errorCode = UnionAdConstant.AdError.SDK_NOT_INIT;
            if (adListener != null) {
                adListener.onError(UnionAdConstant.AdError.SDK_NOT_INIT, "请求Pangle激励视频广告错误");
            }
            if(isPreloadApply){
                if(slot!=null){
                    slot.getSlotId();
                }
            }else{
                UnionAdEventTracker.reportErrorCode(slot == null ? 0 : slot.getSlotId(), "pgl", sInitialized ? UnionAdConstant.AdError.UNKNOWN_ERROR : errorCode, "");
            }

            AdLog.error("UAD_LOG","请求Pangle激励视频广告错误60006");

            return;
        }
        // Each Pangle request made from here is for a single ad.
        slot.setAdCount(1);

        AdLog.info("UAD_LOG","请求Pangle激励视频广告 unitId=" + slot.getUnitId());

        UnionAdEventTracker.reportSlotSource(slot, "pgl");
        // The resolved ad type picks the format: the interstitial type goes to the interstitial
        // loader and any other value to the rewarded loader, and both answer through the same
        // reward-video listener.
        int adType = AdTypeResolver.resolveAdType(slot.getSlotId());

        // Exceptions thrown while starting either request are swallowed here, so neither the
        // listener nor the loader hears about them.
        try {
            // 类型 6 走插屏视频
            if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
                AdLog.info("UAD_LOG","PangleHelper loadInterstitialAdVideo");
                loadInterstitialVideo(slot, adListener,adLoader,origin,isPreloadApply);
            } else {
                AdLog.info("UAD_LOG","PangleHelper loadRewardedVideo");
                loadRewardedVideo(slot, adListener,adLoader,origin,isPreloadApply);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads a Pangle rewarded ad with a default request and no explicit timeout; failures and
     * empty results use the same loader-first fallback as the splash path.
     */
    private static void loadRewardedVideo(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener adListener, final AdLoader adLoader, final String origin, final boolean isPreloadApply){
        PAGRewardedRequest request = new PAGRewardedRequest();
        PAGRewardedAd.loadAd(slot.getUnitId(), request, new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.error("UAD_LOG","请求Pangle激励视频广告失败 " + code + " : " + message);
                if(isPreloadApply){
                    AdErrorReporter.reportPreError(slot,"pgl",code + ":" + message);
                }else{
                    UnionAdEventTracker.reportSlotError(slot,"pgl",code + ":" + message);
                }
                if (adLoader != null && !adLoader.isReady()) {
                    adLoader.loadNextSource("pgl");
                } else if (adListener != null) {
                    adListener.onError(code, message);
                }
            }

            @Override
            public void onAdLoaded(Object o) {
                PAGRewardedAd ad = (PAGRewardedAd) o;
                // A null ad asks a loader that is not ready for its next source, or else gives the
                // listener -1; only direct requests track it as SDK_RESP_NONE.
                if (ad == null) {
                    if (adLoader != null && !adLoader.isReady()) {
                        adLoader.loadNextSource("pgl");
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求PGL激励视频广告无返回数据");
                    }
                    if(isPreloadApply){
                        slot.getSlotId();
                    }else{
                        UnionAdEventTracker.reportErrorCode(slot.getSlotId(), "pgl", UnionAdConstant.AdError.SDK_RESP_NONE, "");
                    }

                    AdLog.error("UAD_LOG","请求PGL激励视频广告无返回数据");
                    return;
                }

                AdInfo adInfo = AdInfo.fromPangleReward(slot.getSlotId(), slot.getUnitId(), ad);
                adInfo.origin = origin;
                adInfo.desc = "pgl";
                adInfo.description = slot.getUnitId();
                adInfo.unitId = slot.getUnitId();
                adInfo.webInfo = slot.getAppInfo();
                adInfo.htmlInfo = slot.getWebInfo();
                try {
                    // Only when the slot's wf_switch is "2" is the price read from the ad's media
                    // extra info; a price of 2.5, for example, sets both price and ratio to 2.5.
                    // Any other switch value keeps the slot cpm as ratio.
                    if ("2".equals(slot.getWf_switch())) {
                        // The cast unboxes the map value. If "price" is absent or is not a Double,
                        // the catch below runs and ratio falls back to the slot cpm.
                        adInfo.price = (double) ad.getMediaExtraInfo().get("price");
                        AdLog.info("UAD_LOG","pangle 价格："+ad.getMediaExtraInfo().get("price"));

                        // ratio is parsed again from the value's text with commas turned into
                        // dots, so a text of "2,5" reads as 2.5.
                        Double temp = Double.parseDouble(String.format("%s", ad.getMediaExtraInfo().get("price")).replace(",", "."));
                        adInfo.ratio = temp;
                    } else {
                        adInfo.ratio = slot.getCpm();
                    }
                } catch (Exception e) {
                    AdLog.error("UAD_LOG","setCpm error:" + e.getMessage());
                    adInfo.ratio = slot.getCpm();
                }
                adInfo.priceLow = slot.getWf_switch();
                adInfo.errorCode = slot.getWf_sort();
                adInfo.loadTime = slot.getValid_time();
                adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.status = slot.getReq_count();
                adInfo.creativeType = slot.getRty_cn();
                // In preload mode, an ad whose request id matches one already cached for the slot
                // is reported as a same fill and dropped, and neither onLoad nor onError is called
                // for it.
                boolean isSameCached = isCachedRewardedAd(slot.getSlotId(),ad);
                if(isPreloadApply && isSameCached){
                    AdLog.info("UAD_LOG","请求PGL激励视频广告成功、存在相同的物料，不做缓存");
                    UnionAdEventTracker.reportFillSame(adInfo);
                    return;
                }
                MediationRewardVideoAd rewardVideoAd = new MediationRewardVideoAd(ad, adInfo);

                UnionAdEventTracker.reportFill(adInfo);
                // 填充成功，时间置零
                adInfo.expireTime = 0;
                // Direct requests report a show as soon as the ad loads, while preloaded ads skip
                // that report here.
                if(!isPreloadApply){
                    UnionAdEventTracker.reportShow(adInfo);
                }
                if (adListener != null) {
                    adListener.onLoad(rewardVideoAd);
                }
                AdLog.info("UAD_LOG","请求PGL激励视频广告成功");
            }
        });
    }

    /**
     * Follows the loadRewardedVideo flow for a Pangle interstitial ad and wraps the result in
     * MediationRewardVideoAd so the reward-video listener can receive it.
     */
    private static void loadInterstitialVideo(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener adListener, final AdLoader adLoader, final String origin, final boolean isPreloadApply){
        PAGInterstitialRequest request = new PAGInterstitialRequest();
        PAGInterstitialAd.loadAd(slot.getUnitId(), request, new PAGInterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(Object o) {
                PAGInterstitialAd ad = (PAGInterstitialAd) o;
                if (ad == null) {
                    if (adLoader != null && !adLoader.isReady()) {
                        adLoader.loadNextSource("pgl");
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求PGL插屏视频广告无返回数据");
                    }
                    if(isPreloadApply){
                        slot.getSlotId();
                    }else{
                        UnionAdEventTracker.reportErrorCode(slot.getSlotId(), "pgl", UnionAdConstant.AdError.SDK_RESP_NONE, "");
                    }

                    AdLog.error("UAD_LOG","请求PGL插屏视频广告无返回数据");
                    return;
                }

                AdInfo adInfo = AdInfo.fromPangleInterstitial(slot.getSlotId(), slot.getUnitId(), ad);

                adInfo.origin = origin;
                adInfo.webInfo = slot.getAppInfo();
                adInfo.htmlInfo = slot.getWebInfo();
                try {
                    // Unlike the rewarded path, price is scaled by 1000 while ratio keeps the raw
                    // value: a price of 2.5 gives price 2500.0 and ratio 2.5. A missing or
                    // non-Double value lands in the catch, which falls back to the slot cpm.
                    if ("2".equals(slot.getWf_switch())) {

                        adInfo.price = (double) ad.getMediaExtraInfo().get("price") * 1000.0;
                        Double temp = Double.parseDouble(String.format("%s", ad.getMediaExtraInfo().get("price")).replace(",", "."));
                        adInfo.ratio = temp;
                    } else {
                        adInfo.ratio = slot.getCpm();
                    }
                } catch (Exception e) {
                    AdLog.error("UAD_LOG","setCpm error:" + e.getMessage());
                    adInfo.ratio = slot.getCpm();
                }
                adInfo.priceLow = slot.getWf_switch();
                adInfo.errorCode = slot.getWf_sort();
                adInfo.loadTime = slot.getValid_time();
                adInfo.expireTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.status = slot.getReq_count();
                adInfo.creativeType = slot.getRty_cn();
                adInfo.description = slot.getUnitId();
                adInfo.unitId = slot.getUnitId();
                // The duplicate check runs against the same reward-video cache that the rewarded
                // path uses.
                boolean isSameCached = isCachedInterstitialAd(slot.getSlotId(),ad);
                if(isPreloadApply && isSameCached){
                    AdLog.info("UAD_LOG","请求PGL插屏视频广告成功、存在相同的物料，不做缓存");
                    UnionAdEventTracker.reportFillSame(adInfo);
                    return;
                }
                MediationRewardVideoAd rewardVideoAd = new MediationRewardVideoAd(ad, adInfo);

                UnionAdEventTracker.reportFill(adInfo);
                // 填充成功，时间置零
                adInfo.expireTime = 0;
                if(!isPreloadApply){
                    UnionAdEventTracker.reportShow(adInfo);
                }
                if (adListener != null) {
                    adListener.onLoad(rewardVideoAd);
                }
                AdLog.info("UAD_LOG","请求PGL插屏视频广告成功");
            }

            @Override
            public void onError(int code, String message) {
                // Preload failures go to AdErrorReporter and direct ones to the slot error
                // tracker, then control passes to a loader that is not ready, or else to the
                // listener.
                AdLog.error("UAD_LOG","请求Pangle插屏视频广告失败 " + code + " : " + message);
                if(isPreloadApply){
                    AdErrorReporter.reportPreError(slot,"pgl",code + ":" + message);
                }else{
                    UnionAdEventTracker.reportSlotError(slot,"pgl",code + ":" + message);
                }
                if (adLoader != null && !adLoader.isReady()) {
                    adLoader.loadNextSource("pgl");
                } else if (adListener != null) {
                    adListener.onError(code, message);
                }
            }
        });
    }

    /**
     * Treats a rewarded ad as cached when the request_id in its media extra info equals the
     * subtitle of any AdInfo cached under the slot id in AdManager.cacheRewardVideoAd. A missing,
     * empty or non-String request id, an absent or empty slot entry, or any exception while
     * reading gives false.
     */
    static boolean isCachedRewardedAd(long slotId ,PAGRewardedAd rewardedAd){
        try{
            String requestId = (String)rewardedAd.getMediaExtraInfo().get("request_id");
            if(TextUtils.isEmpty(requestId)){
                return false;
            }
            // Each condition guards the lookup after it, so a missing key, a null list or an empty
            // list skips the scan.
            if (AdManager.cacheRewardVideoAd != null && AdManager.cacheRewardVideoAd.size() > 0&&AdManager.cacheRewardVideoAd.containsKey(slotId)&&AdManager.cacheRewardVideoAd.get(slotId)!=null&&AdManager.cacheRewardVideoAd.get(slotId).size()>0) {
                for(int i=0 ;i<AdManager.cacheRewardVideoAd.get(slotId).size();i++){
                    if(requestId.equals(AdManager.cacheRewardVideoAd.get(slotId).get(i).getAdInfo().subtitle)){
                        return true;
                    }
                }
            }
        }catch (Exception e){

        }
        return false;
    }


    /**
     * Applies the isCachedRewardedAd test to an interstitial ad, reading its request_id the same
     * way and scanning the same reward-video cache map, with false for any missing data or
     * exception.
     */
    static boolean isCachedInterstitialAd(long slotId ,PAGInterstitialAd interstitialAd){
        try{
            String requestId = (String)interstitialAd.getMediaExtraInfo().get("request_id");
            if(TextUtils.isEmpty(requestId)){
                return false;
            }
            if (AdManager.cacheRewardVideoAd != null && AdManager.cacheRewardVideoAd.size() > 0&&AdManager.cacheRewardVideoAd.containsKey(slotId)&&AdManager.cacheRewardVideoAd.get(slotId)!=null&&AdManager.cacheRewardVideoAd.get(slotId).size()>0) {
                for(int i=0 ;i<AdManager.cacheRewardVideoAd.get(slotId).size();i++){
                    if(requestId.equals(AdManager.cacheRewardVideoAd.get(slotId).get(i).getAdInfo().subtitle)){
                        return true;
                    }
                }
            }
        }catch (Exception e){

        }
        return false;
    }
}

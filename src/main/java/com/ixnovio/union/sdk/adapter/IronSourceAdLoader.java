/*
 * Loads IronSource demand-only interstitial and rewarded video ads for a union ad slot, and turns
 * IronSource callbacks into union listener, interaction and tracking calls. loadAd builds an
 * AdInfo and a MediationRewardVideoAd from the slot. By the type resolved from the slot id, it
 * either hands back an interstitial that is already ready, or finds or creates a callback listener
 * in AdRegistry. That listener is bound to the request and set on IronSource, then the load
 * starts, with a wait timer when a loader is given. Registry listeners are kept per unit id and
 * mode and rebound on each request, and lastShowTime is shared by all of them.
 */
package com.ixnovio.union.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.ad.MediationRewardVideoAd;
import com.ixnovio.union.sdk.loader.AdLoader;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.AdTypeResolver;
import com.ixnovio.union.sdk.registry.AdRegistry;
import com.ixnovio.union.sdk.registry.InterstitialAdListener;
import com.ixnovio.union.sdk.registry.RewardVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public final class IronSourceAdLoader {
    /**
     * Set only after initISDemandOnly returns without throwing, so a failed call leaves it false
     * and the next call tries again; loadAd also reads it to pick the error code for a null slot.
     */
    private static boolean isInitialized = false;
    /**
     * Shared by every interstitial and rewarded listener created here: set when an ad opens and
     * read on close to measure exposure, so two overlapping shows would both measure from the
     * later open.
     */
    static long lastShowTime = 0;
    /**
     * An empty key or an earlier success returns at once; demand-only init covers the two ad units
     * loadAd uses, rewarded video and interstitial.
     */
    public static void initIronSource(Activity activity, String appKey) {
        if (TextUtils.isEmpty(appKey) || isInitialized) {
            return;
        }
        try {
            AdLog.info("UAD_LOG", "IronSource initialize " + appKey);
            IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
            isInitialized = true;
            AdLog.info("UAD_LOG", "IronSource初始化成功");
        } catch (Exception e) {
            AdLog.info("UAD_LOG", "IronSource初始化失败：" + e.getMessage());
        }

    }
   /**
    * Requests one IronSource ad for slot and reports it to listener through onLoad or onError,
    * either at once or later from IronSource callbacks. With a loader, a load failure hands over
    * to loader.loadNextSource while the loader is not ready, and a wait timer marks the pending
    * request cancelled on timeout. waterfall selects the registry key, the fill and show reporting
    * and the waterfall pricing override. Slot ids that resolve to neither interstitial nor reward
    * type get no load and no listener call.
    */
   public static void loadAd(final UnionAdSlot slot,final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdLoader loader, String appId, final String callbackUrl, final boolean waterfall) {

        // A null slot ends the request: the listener gets UNKNOWN_ERROR, and the tracker gets slot
        // id 0 with SDK_NOT_INIT when init has not succeeded, otherwise UNKNOWN_ERROR.
        if (slot == null) {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "请求IronSource激励视频广告错误");
            }
            UnionAdEventTracker.reportErrorWithPayload(slot == null ? 0 : slot.getSlotId(), "ut", isInitialized ? UnionAdConstant.AdError.UNKNOWN_ERROR : UnionAdConstant.AdError.SDK_NOT_INIT, "", callbackUrl);
            AdLog.warn("UAD_LOG", "请求IronSource激励视频广告错误 60001");
            return;
        }
        String unionId = slot.getUnitId();

        // This AdInfo carries the slot's pricing and waterfall fields into every tracker report
        // for the request; in waterfall mode a fill may overwrite ratio, errorCode and loadTime.
        AdInfo adInfo = new AdInfo(slot.getSlotId(), unionId);
        adInfo.origin = appId;
        adInfo.appId = slot.getAppId();
        adInfo.source = "is";
        adInfo.valid = slot.isForce();
        adInfo.callbackUrl = callbackUrl;
        adInfo.ratio = slot.getCpm();
        adInfo.priceLow = slot.getWf_switch();
        adInfo.errorCode = slot.getWf_sort();
        adInfo.loadTime = slot.getValid_time();
        // The real slot is reported before the type is resolved, so it is sent even for types that
        // lead to no load.
        UnionAdEventTracker.reportRealSlot(slot, "is", callbackUrl);
        int adType = AdTypeResolver.resolveAdType(slot.getSlotId());
        final MediationRewardVideoAd rewardVideoAd = new MediationRewardVideoAd(adInfo, "is");
        AdLog.info("UAD_LOG", slot.getSlotId() + " " + adType + "  IronSource load " + unionId);
        if (UnionAdConstant.VAD_TYPE_Interstitial == adType) {
            // Only when IronSource has no interstitial ready for the unit is a listener bound and
            // a load started; a ready one is handed back at once in the else branch.
            if (!IronSource.isISDemandOnlyInterstitialReady(unionId)) {
                // The key is the unit id plus the mode, e.g. unit "abc" gives "abc_1" in waterfall
                // and "abc_0" otherwise, so the two modes keep separate listeners and each
                // listener's fixed waterfall flag matches its key.
                final String key = unionId+(waterfall ? "_1" : "_0");
                // On reuse the stored listener is pointed at this request's listener, loader and
                // ad, so callbacks from now on reach the newest request; it is set on IronSource
                // again because another key's listener may have been set since.
                if(AdRegistry.getInstance().interstitialAds.containsKey(key)){
                    AdLog.warn("UAD_LOG", "已经存在IS监听 unitid="+key);
                    AdRegistry.getInstance().getInterstitialAd(key).setAdListener(listener);
                    AdRegistry.getInstance().getInterstitialAd(key).setAdInfo(loader);
                    AdRegistry.getInstance().getInterstitialAd(key).setRewardVideoAd(rewardVideoAd);
                    IronSource.setISDemandOnlyInterstitialListener(AdRegistry.getInstance().interstitialAds.get(key));
                }else{
                    AdLog.warn("UAD_LOG", "新增IS监听 unitid="+key);
                    // Callback object for one key: the listener, ad and loader fields are replaced
                    // on each request, while isWaterfall keeps the value captured when it was
                    // created.
                    final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
                        private UnionRewardVideoAd rewardVideoAd;
                        private AdLoader loader;
                        // 等待超时后置为true
                        public boolean cancelled = false;
                        private boolean isWaterfall = waterfall;

                        @Override
                        public void setRewardVideoAd(UnionRewardVideoAd rewardVideoAd) {
                            this.rewardVideoAd = rewardVideoAd;
                        }

                        @Override
                        public void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
                            this.listener = listener;
                        }

                        @Override
                        public void setAdInfo(AdLoader adInfo) {
                            this.loader = adInfo;
                        }

                        @Override
                        public AdLoader getAdInfo() {
                            return loader;
                        }

                        @Override
                        public void close() {
                            cancelled = true;
                        }

                        @Override
                        public void onInterstitialAdReady(String unitId) {
                            // After a timeout a non-waterfall request has already moved on, so a
                            // late fill is dropped, once, and the mark is cleared. In waterfall
                            // mode the late fill is still delivered.
                            if (cancelled && !isWaterfall) {
                                cancelled = false;
                                return;
                            }
                            // The same guard opens each callback here: without AdInfo on the ad
                            // nothing is reported.
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            // In waterfall mode the waterfall entry AdTool holds for the filled
                            // unit replaces ratio, errorCode and loadTime; Integer.parseInt throws
                            // if its cpm is not a whole decimal number.
                            if (isWaterfall && AdTool.getAdTool().getAdxManager().getWfSoByUnitId(unitId) != null) {
                                rewardVideoAd.getAdInfo().ratio = Integer.parseInt(AdTool.getAdTool().getAdxManager().getWfSoByUnitId(unitId).getCpm());
                                rewardVideoAd.getAdInfo().errorCode = AdTool.getAdTool().getAdxManager().getWfSoByUnitId(unitId).getWfSort() + "";
                                rewardVideoAd.getAdInfo().loadTime = AdTool.getAdTool().getAdxManager().getWfSoByUnitId(unitId).getValidTime();
                            }
                            AdLog.debug("UAD_LOG", "slot_id="+rewardVideoAd.getAdInfo().slotId+" unitId="+unitId+" is onInterstitialAdReady__ ");
                            // A fill clears any timeout mark, and the loader is cancelled before
                            // the listener receives onLoad.
                            cancelled = false;
                            if (loader != null) {
                                loader.cancel();
                            }
                            // The filled unit id is recorded and the create time stamped at fill;
                            // when the ad opens, priceHigh is filled from getCacheTime().
                            rewardVideoAd.getAdInfo().description = unitId;
                            rewardVideoAd.getAdInfo().unitId = unitId;
                            rewardVideoAd.setCreateTime(System.currentTimeMillis());
                            UnionAdEventTracker.reportFill(rewardVideoAd.getAdInfo());
                            // Without waterfall, show is reported at fill and again on open; in
                            // waterfall mode only the open reports it.
                            if (!isWaterfall) {
                                UnionAdEventTracker.reportShow(rewardVideoAd.getAdInfo());
                            }
                            if (listener != null) {
                                listener.onLoad(rewardVideoAd);
                            }
                            AdLog.debug("UAD_LOG", "is onInterstitialAdReady___ " + unitId + " ");
                        }

                        @Override
                        public void onInterstitialAdLoadFailed(String unitId, IronSourceError error) {
                            AdLog.debug("UAD_LOG", "is onInterstitialAdLoadFailed___ " + unitId + " " + error+cancelled);
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            // A load failure after a timeout is dropped in both modes, since the
                            // timeout already reported a waterfall error, and the mark is cleared.
                            if (cancelled) {
                                cancelled = false;
                                return;
                            }

                            // A loader that is not yet ready moves to the next source after a
                            // waterfall error report; with no loader, or one already ready, the
                            // failure goes to the listener instead. The tracker error below is
                            // sent in both cases.
                            if (loader != null && !loader.isReady()) {
                                UnionAdEventTracker.reportWfError(slot, "is", error.getErrorMessage());
                                loader.loadNextSource("is");
                            } else {
                                if (listener != null) {
                                    listener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, error == null ? "onInterstitialAdLoadFailed" : error.getErrorMessage());
                                }
                            }
                            UnionAdEventTracker.reportErrorWithPayload(rewardVideoAd.getAdInfo().slotId, "is", UnionAdConstant.AdError.SDK_REQ_ERROR, error.getErrorMessage(), "");

                        }

                        @Override
                        public void onInterstitialAdOpened(String unitId) {
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            // Starts the exposure window measured on close; priceHigh records the
                            // ad's cache time at the moment it opens.
                            lastShowTime = System.currentTimeMillis();
                            rewardVideoAd.getAdInfo().priceHigh = rewardVideoAd.getCacheTime();
                            UnionAdEventTracker.reportShow(rewardVideoAd.getAdInfo());
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                rewardVideoAd.getAdInteractionListener().onAdShow();
                            }
                            AdLog.debug("UAD_LOG", "is onInterstitialAdOpened___ " + unitId + " ");
                        }

                        @Override
                        public void onInterstitialAdClosed(String unitId) {
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            // Releasing loader and listener ends this request's hold on the shared
                            // listener until a later load rebinds them; the ad and its interaction
                            // listener stay, so the close events below still go out.
                            loader = null;
                            listener = null;
                            AdLog.debug("UAD_LOG", "is onInterstitialAdClosed___ " + unitId + " ");
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                // Interstitials get no reward callback, so a closed interstitial
                                // is verified as rewarded and reported with reward, complete and
                                // close.
                                rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "0");
                                rewardVideoAd.getAdInteractionListener().onVideoComplete();
                                rewardVideoAd.getAdInteractionListener().onAdClose();
                            }
                            UnionAdEventTracker.reportReward(rewardVideoAd.getAdInfo());
                            UnionAdEventTracker.reportComplete(rewardVideoAd.getAdInfo());
                            UnionAdEventTracker.reportClose(rewardVideoAd.getAdInfo());
                            // Exposure is measured in milliseconds since the last open of any ad
                            // here, e.g. opened at 10,000 and closed at 25,000 gives 15,000.
                            UnionAdEventTracker.reportExposure(rewardVideoAd.getAdInfo(), (System.currentTimeMillis() - lastShowTime));
                            List<Long> slots = new ArrayList<>();
                            slots.add(rewardVideoAd.getAdInfo().slotId);
                            // After close, a waterfall video preload is started for this slot
                            // alone, with 0L as the first argument.
                            AdManager.get().preLoadWfVideoAd(0L, slots);
                        }

                        @Override
                        public void onInterstitialAdClicked(String unitId) {
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                            }
                            UnionAdEventTracker.reportClick(rewardVideoAd.getAdInfo());
                        }

                        @Override
                        public void onInterstitialAdShowFailed(String unitId, IronSourceError error) {
                            AdLog.debug("UAD_LOG", "is onInterstitialAdShowFailed___ " + unitId + " ");
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            // A show failure reaches only the interaction listener, as
                            // onVideoError, and the tracker as SDK_REQ_ERROR; the request listener
                            // is not called.
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                rewardVideoAd.getAdInteractionListener().onVideoError();
                            }

                            UnionAdEventTracker.reportErrorWithPayload(rewardVideoAd.getAdInfo().slotId, "is", UnionAdConstant.AdError.SDK_REQ_ERROR, error.getErrorMessage(), "");
                        }
                    };
                    // Stored under the key before binding, so the timeout callback below can fetch
                    // it; it is stored again once bound.
                    AdRegistry.getInstance().putInterstitialAd(key, interstitialAdListener);
                    interstitialAdListener.setAdInfo(loader);
                    interstitialAdListener.setAdListener(listener);
                    interstitialAdListener.setRewardVideoAd(rewardVideoAd);
                    AdRegistry.getInstance().putInterstitialAd(key, interstitialAdListener);
                    // Set as the IronSource interstitial listener before the load, so the load's
                    // callbacks reach this request.
                    IronSource.setISDemandOnlyInterstitialListener(interstitialAdListener);
                }

                AdLog.info("UAD_LOG", unionId + "  IronSource loadISDemandOnlyInterstitial! ");
                IronSource.loadISDemandOnlyInterstitial(unionId);
                // Without a loader no timer runs, so a slow load is never marked cancelled.
                if (loader != null) {
                    // The timer is started on the registry listener's loader, which is the loader
                    // bound above; on timeout this key's listener is marked cancelled and a
                    // waterfall error is reported.
                    AdRegistry.getInstance().getInterstitialAd(key).getAdInfo().startWaitTimer("is", new AdLoader.LoadCallback() {
                        @Override
                        public void onTimeout() {
                            if (AdRegistry.getInstance().getInterstitialAd(key) != null) {
                                AdRegistry.getInstance().getInterstitialAd(key).close();
                            }
                            UnionAdEventTracker.reportWfError(slot, "is", "IronSource timeout");
                        }
                    });
                }

            } else {
                // For an ad that is ready already, no listener is bound and no load or timer
                // starts. Fill is reported, and show too outside waterfall, using the slot's own
                // pricing, and the new ad goes straight to onLoad; with no listener nothing is
                // reported.
                AdLog.warn("UAD_LOG", unionId + "  IronSource I already! ");
                if (listener != null) {
                    adInfo.description = unionId;
                    UnionAdEventTracker.reportFill(adInfo);
                    if (!waterfall) {
                        UnionAdEventTracker.reportShow(adInfo);
                    }
                    listener.onLoad(rewardVideoAd);
                }

            }
        } else if (UnionAdConstant.VAD_TYPE_REWARD == adType) {
            // Same key scheme as the interstitial branch, so both modes keep separate rewarded
            // listeners.
            String key = unionId+(waterfall ? "_1" : "_0");
            // When a video is already available it is only logged: the listener is bound to this
            // request as usual, and the load that follows reports the available video to it.
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(unionId)) {
                AdLog.warn("UAD_LOG", unionId + "  IronSource R already! ");
            }
            {
                //两种情况 一种是无缓存，一种是有缓存。
                if (AdRegistry.getInstance().rewardVideoAds.containsKey(key)) {
                    AdRegistry.getInstance().getRewardVideoAd(key).setAdInfo(loader);
                    AdRegistry.getInstance().getRewardVideoAd(key).setAdListener(listener);
                    AdRegistry.getInstance().getRewardVideoAd(key).setRewardVideoAd(rewardVideoAd);
                    IronSource.setISDemandOnlyRewardedVideoListener(AdRegistry.getInstance().rewardVideoAds.get(key));
                } else {
                    final boolean waterfallFlag = waterfall;
                    RewardVideoAdListener newListener = new RewardVideoAdListener() {
                        // Reset on open, set by onRewardedVideoAdRewarded, read on close: e.g.
                        // open, rewarded, close gives onRewardVerify(true) and a reward report,
                        // while open then close without the reward callback gives false and no
                        // reward report.
                        private boolean rewarded;
                        private UnionRewardVideoAd rewardVideoAd;
                        private AdLoader loader;
                        // 等待超时后置为true
                        public boolean cancelled = false;
                        private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
                        private boolean waterfall = waterfallFlag;

                        @Override
                        public void setRewardVideoAd(UnionRewardVideoAd rewardVideoAd) {
                            this.rewardVideoAd = rewardVideoAd;
                        }

                        @Override
                        public void setAdListener(UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
                            this.listener = listener;
                        }

                        @Override
                        public void setAdInfo(AdLoader adInfo) {
                            this.loader = adInfo;
                        }

                        @Override
                        public AdLoader getAdInfo() {
                            return loader;
                        }

                        @Override
                        public void close() {
                            cancelled = true;
                        }

                        @Override
                        public void onRewardedVideoAdOpened(String unitId) {
                            AdLog.debug("UAD_LOG", "is onRewardedVideoAdOpened__ " + unitId + " ");
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            lastShowTime = System.currentTimeMillis();
                            // Each view starts without a reward.
                            rewarded = false;
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                rewardVideoAd.getAdInteractionListener().onAdShow();
                            }

                            // Same show bookkeeping as for interstitials: cache time into
                            // priceHigh, then one show report per open.
                            rewardVideoAd.getAdInfo().priceHigh = rewardVideoAd.getCacheTime();
                            UnionAdEventTracker.reportShow(rewardVideoAd.getAdInfo());
                        }

                        @Override
                        public void onRewardedVideoAdClosed(String unitId) {
                            AdLog.debug("UAD_LOG", "is onRewardedVideoAdClosed__ " + unitId + " ");
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            // As with interstitials, the request's loader and listener are
                            // released on close; here reward verify and the reward report follow
                            // the rewarded flag.
                            loader = null;
                            listener = null;
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                rewardVideoAd.getAdInteractionListener().onRewardVerify(rewarded, 0, "0");
                                rewardVideoAd.getAdInteractionListener().onVideoComplete();
                                rewardVideoAd.getAdInteractionListener().onAdClose();
                            }
                            if (rewarded) {
                                UnionAdEventTracker.reportReward(rewardVideoAd.getAdInfo());
                            }
                            UnionAdEventTracker.reportComplete(rewardVideoAd.getAdInfo());
                            UnionAdEventTracker.reportClose(rewardVideoAd.getAdInfo());
                            UnionAdEventTracker.reportExposure(rewardVideoAd.getAdInfo(), (System.currentTimeMillis() - lastShowTime));
                            List<Long> slots = new ArrayList<>();
                            slots.add(rewardVideoAd.getAdInfo().slotId);
                            AdManager.get().preLoadWfVideoAd(0L, slots);
                        }

                        @Override
                        public void onRewardedVideoAdShowFailed(String unitId, IronSourceError error) {
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                rewardVideoAd.getAdInteractionListener().onVideoError();
                            }
                            // A show failure reaches only the interaction listener and the
                            // tracker, not the request listener.
                            UnionAdEventTracker.reportErrorWithPayload(rewardVideoAd.getAdInfo().slotId, "is", UnionAdConstant.AdError.SDK_REQ_ERROR, error.getErrorMessage(), "");
                        }

                        @Override
                        public void onRewardedVideoAdClicked(String unitId) {

                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }

                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                            }
                            UnionAdEventTracker.reportClick(rewardVideoAd.getAdInfo());
                        }

                        @Override
                        public void onRewardedVideoAdRewarded(String unitId) {
                            rewarded = true;
                        }

                        @Override
                        public void onRewardedVideoAdLoadSuccess(String unitId) {
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            AdLog.debug("UAD_LOG", "slot_id="+rewardVideoAd.getAdInfo().slotId+" unitId="+unitId+" is onRewardedVideoAdLoadSuccess___ ");
                            // Same timeout rule as for interstitials: a late fill is dropped, once,
                            // unless in waterfall mode.
                            if (cancelled && !waterfall) {
                                cancelled = false;
                                return;
                            }
                            cancelled = false;
                            if (loader != null) {
                                loader.cancel();
                            }
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            // Same waterfall pricing override as for interstitials, applied before
                            // the listener check.
                            if (waterfall && AdTool.getAdTool().getAdxManager().getWfSoByUnitId(unitId) != null) {
                                rewardVideoAd.getAdInfo().ratio = Integer.parseInt(AdTool.getAdTool().getAdxManager().getWfSoByUnitId(unitId).getCpm());
                                rewardVideoAd.getAdInfo().errorCode = AdTool.getAdTool().getAdxManager().getWfSoByUnitId(unitId).getWfSort() + "";
                                rewardVideoAd.getAdInfo().loadTime = AdTool.getAdTool().getAdxManager().getWfSoByUnitId(unitId).getValidTime();
                            }
                            // Unlike the interstitial path, fill fields, fill and show reports and
                            // onLoad all happen only with a listener bound, so a fill with no
                            // listener goes unreported.
                            if (listener != null) {
                                rewardVideoAd.getAdInfo().description = unitId;
                                rewardVideoAd.getAdInfo().unitId = unitId;
                                rewardVideoAd.setCreateTime(System.currentTimeMillis());
                                UnionAdEventTracker.reportFill(rewardVideoAd.getAdInfo());
                                if (!waterfall) {
                                    UnionAdEventTracker.reportShow(rewardVideoAd.getAdInfo());
                                }
                                listener.onLoad(rewardVideoAd);
                            }
                        }

                        @Override
                        public void onRewardedVideoAdLoadFailed(String unitId, IronSourceError error) {
                            AdLog.debug("UAD_LOG", "is onRewardedVideoAdLoadFailed___ " + unitId + " " + error);
                            if (rewardVideoAd.getAdInfo() == null) {
                                return;
                            }
                            if (cancelled) {
                                cancelled = false;
                                return;
                            }


                            // Unlike the interstitial path, the loader is cancelled before its
                            // isReady check decides between the next source and onError.
                            if (loader != null) {
                                loader.cancel();
                            }

                            if (loader != null && !loader.isReady()) {
                                UnionAdEventTracker.reportWfError(slot, "is", error.getErrorMessage());
                                loader.loadNextSource("is");
                            } else {
                                if (listener != null) {
                                    listener.onError(UnionAdConstant.AdError.SDK_REQ_ERROR, error == null ? "onInterstitialAdLoadFailed" : error.getErrorMessage());
                                }
                            }
                            UnionAdEventTracker.reportErrorWithPayload(rewardVideoAd.getAdInfo().slotId, "is", UnionAdConstant.AdError.SDK_REQ_ERROR, error.getErrorMessage(), "");
                        }
                    };
                    // Bound before being stored and set on IronSource, so the first callback
                    // already sees this request.
                    newListener.setAdInfo(loader);
                    newListener.setRewardVideoAd(rewardVideoAd);
                    newListener.setAdListener(listener);
                    AdRegistry.getInstance().putRewardVideoAd(key, newListener);
                    IronSource.setISDemandOnlyRewardedVideoListener(newListener);
                }
            }
            AdLog.info("UAD_LOG", unionId + "  IronSource loadISDemandOnlyRewardedVideo! ");
            // Unlike the interstitial branch, the load runs in every reward case, including when a
            // video is already available.
            IronSource.loadISDemandOnlyRewardedVideo(unionId);
            if (loader != null) {
                // Same timeout handling as the interstitial branch, through this key's rewarded
                // listener and its bound loader.
                AdRegistry.getInstance().getRewardVideoAd(key).getAdInfo().startWaitTimer("is", new AdLoader.LoadCallback() {
                    @Override
                    public void onTimeout() {
                        if (AdRegistry.getInstance().getRewardVideoAd(key) != null) {
                            AdRegistry.getInstance().getRewardVideoAd(key).close();
                        }
                        UnionAdEventTracker.reportWfError(slot, "is", "IronSource timeout");
                    }
                });
            }

        }
    }

}

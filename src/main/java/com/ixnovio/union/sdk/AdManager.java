/*
 * Loads banner, feed, draw-video, reward-video and splash ads by slot id, and keeps ready ads in
 * static per-slot caches. Each public load method first tries a cache. On a miss it picks a source
 * from the AdTool config and hands the request to the adapter loader for that source code. Reward
 * video is preloaded on a main-thread handler through bidding requests and two waterfall chains,
 * one for "mx" sources and one for the rest, and their results are sorted into the caches. For
 * slots with bidding sources, splash fires every bidding and waterfall request in parallel and
 * delivers one ad once all have answered or a deadline passes.
 */
package com.ixnovio.union.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdTypeInfo;
import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.ad.BannerAdImpl;
import com.ixnovio.union.sdk.ad.BidInfo;
import com.ixnovio.union.sdk.adapter.AdColonyLoader;
import com.ixnovio.union.sdk.adapter.BigoAdHelper;
import com.ixnovio.union.sdk.adapter.InmobiVideoAdLoader;
import com.ixnovio.union.sdk.adapter.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapter.LiquidAdLoader;
import com.ixnovio.union.sdk.adapter.MaxHelper;
import com.ixnovio.union.sdk.adapter.MintegralAdLoader;
import com.ixnovio.union.sdk.adapter.PangleAdLoader;
import com.ixnovio.union.sdk.adapter.UnityRewardLoader;
import com.ixnovio.union.sdk.adapter.VungleLoader;
import com.ixnovio.union.sdk.bidding.AdCacheHelper;
import com.ixnovio.union.sdk.bidding.BiddingCacheCleaner;
import com.ixnovio.union.sdk.bidding.ThirdBiddingAdSelector;
import com.ixnovio.union.sdk.loader.AdLoader;
import com.ixnovio.union.sdk.loader.RewardVideoAdBackup;
import com.ixnovio.union.sdk.loader.RewardVideoLoader;
import com.ixnovio.union.sdk.loader.SplashLoader;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdConfig;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.AdTypeResolver;
import com.ixnovio.union.sdk.util.BidPriceComparator;
import com.ixnovio.union.sdk.util.CpmComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements UnionAdManager through one shared instance, but every cache map is static, so the
 * caches are shared by class rather than by instance; only the splash flag and the two handlers
 * are per instance.
 */
public class AdManager implements UnionAdManager {

    /**
     * Holder is initialised the first time this method touches it, and the JVM runs a class
     * initialiser only once, so concurrent first calls still receive the same instance without
     * explicit locking.
     */
    public static AdManager get() {
        return Holder.instance;
    }

    static class Holder {
        private static AdManager instance = new AdManager();

        private Holder() {
        }
    }

    // 缓存信息流广告
    private static Map<Long, List<UnionFeedAd>> cacheFeedAd = new ConcurrentHashMap<>();
    // 缓存banner广告
    private static Map<Long, List<UnionBannerAd>> cacheBannerAd = new ConcurrentHashMap<>();
    // 缓存视频流广告
    private static Map<Long, List<UnionDrawVideoAd>> cacheDrawVideoAd = new ConcurrentHashMap<>();
    // 缓存开屏瀑布流广告
    public static Map<Long, List<UnionSplashAd>> cacheSplashAd = new ConcurrentHashMap<>();
    /**
     * Bidding splash ads by slot id. The bidding callbacks in loadNewSplash append to these lists
     * and re-sort them with CpmComparator, while waterfall results of the same batch go to
     * cacheSplashAd.
     */
    public static Map<Long, List<UnionSplashAd>> cacheBiddingSplashAd = new ConcurrentHashMap<>();
    // 缓存激励视频瀑布流广告
    public static Map<Long, List<UnionRewardVideoAd>> cacheRewardVideoAd = new ConcurrentHashMap<>();
    /**
     * Bidding reward ads by slot id. biddingRewardByThridAd fills these lists with
     * adInfo.fromBidding set and sorts them with CpmComparator; isWfCanShow reads them when the
     * waterfall cache has nothing valid to show.
     */
    public static Map<Long, List<UnionRewardVideoAd>> cacheBiddingVideoAd = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> compareVideoAd = new ConcurrentHashMap<>();

    // 缓存MTG bidResponsed list
    public static Map<Long, List<BidInfo>> cacheMtgBidResponsed = new ConcurrentHashMap<>();

    /**
     * True once a splash ad has been handed to the listener of the current loadNewSplash batch,
     * and reset to false at the start of each batch. callBackSplash and the deadline task both
     * check it on the main thread, so together they call onLoad at most once per batch.
     */
    private boolean isCallbackSplash = false;

    // 连播计数器
    public static int adContinueShowRewardZJNum = 0;
    public static int adContinueShowFullZJNum = 0;

    /**
     * Both handlers post to the main looper, so the splash selection, the splash deadline and the
     * preload jobs never run at the same time as one another. Splash deadlines are posted here
     * with the listener as token so that callBackSplash can cancel exactly that task.
     */
    private Handler mSplashHandler = new Handler(Looper.getMainLooper());
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * After startDelayMillis on the main handler, sends one bidding request per configured bidding
     * source for every slot in sidBuff. Before requesting, each slot's stale bidding entries and
     * its stored mtg bid responses are cleared. An "mtg" source only asks BidManager for a bid and
     * keeps the response in cacheMtgBidResponsed. Every other source loads a complete ad through
     * fetchBiddingRewardVideoAd into cacheBiddingVideoAd.
     */
    private void biddingRewardByThridAd(long startDelayMillis, List<Long> sidBuff){
        // Null or empty input falls back to the slot-id buffer from the config; if that is also
        // null or empty, nothing is posted at all.
        if (sidBuff == null || sidBuff.size() == 0) {
            sidBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        }
        if (sidBuff == null || sidBuff.size() == 0) {
            return;
        }
        // sidBuff may be reassigned above, so it is copied to an effectively final local that the
        // anonymous Runnable is allowed to capture.
        List<Long> finalSidBuff = sidBuff;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < finalSidBuff.size(); i++) {
                    List<AdSetting.Data.SlotConfig.SourceConfig.BiddingSource> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(finalSidBuff.get(i));
                    // 清除竞价缓存队列
                    try {
                        // A failure while cleaning is logged and the slot is still requested, so a
                        // cleaning error never stops new bids for that slot.
                        BiddingCacheCleaner.removeNonCachedBiddingAds(finalSidBuff.get(i));
                    } catch (Exception e) {
                        AdLog.info("UAD_BIDDING_CACHE_LOG", "清除缓存后的bid队列 Exception：" + e.getMessage());
                    }
                    // 清除mtg mtgBidResponsed
                    if (cacheMtgBidResponsed.containsKey(finalSidBuff.get(i))) {
                        // Only the contents are cleared and the map keeps its key, so the success
                        // callback below appends to this same list object.
                        cacheMtgBidResponsed.get(finalSidBuff.get(i)).clear();
                    }
                    if (null != bsoList && bsoList.size() > 0) {
                        for (int bi = 0; bi < bsoList.size(); bi++) {
                            // A new slot is built for each bidding source, so the wf_switch, unit
                            // id, placement id and source that one request writes do not carry
                            // over into the next source's request.
                            UnionAdSlot adSlot = new UnionAdSlot.Builder()
                                    .setSlotId(finalSidBuff.get(i))
                                    .setAdCount(1)
                                    .build();
                            // "2" is the same wf_switch value that fetchBiddingRewardVideoAd and
                            // fetchBiddingSplashAd set on their bidding requests.
                            adSlot.setWf_switch("2");
                            AdLog.info("UAD_LOG", "发起第三方bidding竞价请求:" + "slot_id=" + String.valueOf(finalSidBuff.get(i)) + "source:" + bsoList.get(bi).getSource());
                            if ("mtg".equals(bsoList.get(bi).getSource())) {
                                AdLog.error("UAD_LOG", "mtg 发起 bidding竞价请求 lotId=" + adSlot.getSlotId());
                                // 上传bidding日志
                                UnionAdEventTracker.reportBidEvent("ad_bid_start_req", adSlot, "mtg", null, "");

                                AdSetting.Data.SlotConfig.SourceConfig.BiddingSource finalBso = bsoList.get(bi);
                                BidListennning bidListennning = new BidListennning() {

                                    @Override
                                    public void onSuccessed(BidResponsed bidResponsed) {
                                        try {
                                            AdLog.info("UAD_LOG", "请求MTG bidding 竞价请求成功，price=" + bidResponsed.getPrice());
                                            UnionAdEventTracker.reportBidEvent("ad_bid_req_success", adSlot, "mtg", bidResponsed, "");
                                            // The BidInfo takes its bidId from the slot's
                                            // placement id, its price from the slot's unit id and
                                            // its token from the response's price. It reads these
                                            // back from adSlot, where they are written just before
                                            // bid() is called.
                                            BidInfo bidInfo = new BidInfo();
                                            bidInfo.response = bidResponsed;
                                            bidInfo.bidId = adSlot.getPlacementId();
                                            bidInfo.price = adSlot.getUnitId();
                                            if (bidResponsed != null) {
                                                bidInfo.token = bidResponsed.getPrice();
                                            }
                                            // The first success for a slot creates its list. Each
                                            // later success appends and re-sorts the whole list
                                            // with BidPriceComparator, so after every insert the
                                            // list order follows that comparator.
                                            if (cacheMtgBidResponsed.containsKey(adSlot.getSlotId())) {
                                                cacheMtgBidResponsed.get(adSlot.getSlotId()).add(bidInfo);
                                                Collections.sort(cacheMtgBidResponsed.get(adSlot.getSlotId()), new BidPriceComparator());
                                            } else {
                                                List<BidInfo> bidList = new ArrayList<>();
                                                bidList.add(bidInfo);
                                                cacheMtgBidResponsed.put(adSlot.getSlotId(), bidList);
                                            }
                                        } catch (Exception e) {

                                        }

                                    }

                                    @Override
                                    public void onFailed(String s) {
                                        // 上传bidding日志
                                        UnionAdEventTracker.reportBidEvent("ad_bid_req_failed", adSlot, "mtg", null, s);
                                        AdLog.info("UAD_LOG", "请求MTG bidding 竞价请求失败：" + s);
                                    }
                                };
                                try {
                                    // Placement and unit ids are written on adSlot before bid() so
                                    // that the success listener, which reads them from adSlot,
                                    // sees this source's values. Any exception thrown while
                                    // setting up or starting the bid is swallowed, and this source
                                    // is simply skipped for the round.
                                    adSlot.setPlacementId(finalBso.getPlacementId());
                                    adSlot.setUnitId(finalBso.getUnitId());
                                    BidManager bidManager = new BidManager(adSlot.getPlacementId(), adSlot.getUnitId());
                                    bidManager.setBidListener(bidListennning);
                                    bidManager.bid();
                                } catch (Exception e) {

                                }
                            } else {
                                // A failure on this path is only logged, so that source adds
                                // nothing to cacheBiddingVideoAd in this round.
                                fetchBiddingRewardVideoAd(adSlot, bsoList.get(bi), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                                    @Override
                                    public void onError(int code, String message) {
                                        AdLog.error("UAD_LOG", adSlot.getSlotId() + ":bidding缓存激励视频失败: " + message);
                                    }

                                    @Override
                                    public void onLoad(UnionRewardVideoAd rewardVideoAd) {
                                        try {
                                            AdLog.error("UAD_LOG", Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 缓存bidding激励视频成功 cpm=" + rewardVideoAd.getCpm() + " unitId=" + (rewardVideoAd.getAdInfo() != null ? rewardVideoAd.getAdInfo().unitId : null));
                                            if (rewardVideoAd.getAdInfo() != null) {
                                                // The flag is set on the ad's info before the ad
                                                // enters the cache, so it travels with the ad
                                                // wherever the cache hands it out.
                                                rewardVideoAd.getAdInfo().fromBidding = true;
                                            }
                                            // The first ad for a slot creates the list. Later ads
                                            // are appended and the whole list is re-sorted with
                                            // CpmComparator, so readers that take index 0 get the
                                            // comparator's first ad.
                                            if (cacheBiddingVideoAd.containsKey(adSlot.getSlotId())) {
                                                cacheBiddingVideoAd.get(adSlot.getSlotId()).add(rewardVideoAd);
                                                Collections.sort(cacheBiddingVideoAd.get(adSlot.getSlotId()), new CpmComparator());
                                            } else {
                                                List<UnionRewardVideoAd> adList = new ArrayList<>();
                                                adList.add(rewardVideoAd);
                                                cacheBiddingVideoAd.put(adSlot.getSlotId(), adList);
                                            }
                                            AdLog.info("UAD_LOG", "bidding激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + cacheBiddingVideoAd.get(adSlot.getSlotId()).size());
                                        } catch (Exception e) {
                                            AdLog.error("UAD_LOG", "bidding激励视频缓存异常: " + e.getMessage());
                                        }
                                    }
                                });
                            }

                        }

                    }
                }
            }
        }, startDelayMillis);
    }

    /**
     * Called on every response of a loadNewSplash batch, but it acts only once the count reaches
     * finalMaxSize, the number of bidding plus waterfall requests. With 2 bidding and 3 waterfall
     * sources, calls with counts 1 to 4 return at once and the fifth posts the selection to the
     * main thread. Callers pass a fresh get() of the counter, so more than one call can see the
     * total and post; the isCallbackSplash check inside the task keeps delivery single.
     */
    private void callBackSplash(long slotId, UnionSplashAd.UnionSplashAdListener listener, int finalMaxSize, int currentRequest) {
        if (currentRequest < finalMaxSize) {
            return;
        }
        if(mSplashHandler == null) {
            return;
        }

        mSplashHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The selector is given the slot id and the current flag and returns the ad to
                    // deliver, or null. An exception anywhere in this task is only logged.
                    UnionSplashAd splashAd = ThirdBiddingAdSelector.getThirdBiddingSplashAd(slotId, isCallbackSplash);
                    if (listener != null && splashAd != null && !isCallbackSplash) {
                        // 移除本次请求的延迟任务 避免重复回调
                        mSplashHandler.removeCallbacksAndMessages(listener);
                        // The flag is set on the main thread before onLoad, so any other selection
                        // task for this batch still queued behind this one skips delivery.
                        isCallbackSplash = true;
                        AdLog.info("UAD_LOG", "splashAd callBackSplash 开屏加载成功返回 slotId:" + slotId + " splashAd SourceId:" + splashAd.getAdInfo().extra);
                        listener.onLoad(splashAd);
                    }
                } catch (Exception exception) {
                    AdLog.info("UAD_LOG", "开屏callBackSplash Exception：" + exception.getMessage());
                }
            }
        });
    }

    /**
     * Loads draw-video ads into ads, which is the slot's cache list or null for a one-off async
     * load, and reports through listener. A liquid-only slot skips source selection. Otherwise the
     * config picks a source and the choice is reported, and only "adx", compared without case, is
     * served by LiquidAdLoader. Any other source returns SDK_NOT_SUPPORT to the listener and to
     * the event tracker.
     */
    private void fetchDrawVideoAd(UnionAdSlot adSlot, List<UnionDrawVideoAd> ads,
                                  UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (adSlot == null) {
            AdLog.error("UAD_LOG", "视频流广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空");
            }
            return;
        }
        if (adSlot.isUseLiquidOnly()) {
            LiquidAdLoader.loadDrawVideoAd(adSlot, ads, listener);
        } else {
            String source = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
            UnionAdEventTracker.reportSlot(adSlot, source);
            boolean isUseLiquid = "adx".equalsIgnoreCase(source);
            if (isUseLiquid) {
                LiquidAdLoader.loadDrawVideoAd(adSlot, ads, listener);
            } else {
                if (listener != null) {
                    listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + source);
                }
                UnionAdEventTracker.reportErrorCode(adSlot.getSlotId(), source, UnionAdConstant.AdError.SDK_NOT_SUPPORT, "");
                AdLog.info("UAD_LOG", "不支持广告源: " + source);
            }
        }
    }

    /**
     * Handles sources the same way as fetchDrawVideoAd, with one extra step for "adx". An ad count
     * of 0 is replaced by the configured fetch count for the slot and written back onto the slot
     * before LiquidAdLoader runs, so the loader sees a concrete count.
     */
    private void fetchFeedAd(UnionAdSlot adSlot, List<UnionFeedAd> ads, UnionFeedAd.UnionFeedAdListener listener) {
        if (adSlot == null) {
            AdLog.error("UAD_LOG", "信息流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }
        if (adSlot.isUseLiquidOnly()) {
            LiquidAdLoader.loadFeedAd(adSlot, ads, listener);
        } else {
            String source = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
            UnionAdEventTracker.reportSlot(adSlot, source);
            boolean isUseDirect = "adx".equalsIgnoreCase(source);
            if (isUseDirect) {
                int count = adSlot.getAdCount();
                if (count == 0) {
                    count = AdTool.getAdTool().getAdxManager().getFetchCount(adSlot.getSlotId());
                    adSlot.setAdCount(count);
                }
                LiquidAdLoader.loadFeedAd(adSlot, ads, listener);
            } else {
                if (listener != null) {
                    listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + source);
                }
                UnionAdEventTracker.reportErrorCode(adSlot.getSlotId(), source, UnionAdConstant.AdError.SDK_NOT_SUPPORT, "");
                AdLog.info("UAD_LOG", "不支持广告源: " + source);
            }
        }
    }

    /**
     * Asks the config to choose one source for the slot, together with its unit id, cpm, sort,
     * valid time and slot type. loadSplashAd treats a null result as missing configuration.
     */
    private AdTypeInfo getCacheSource(long slotId) {
        AdTypeInfo adTypeInfo = AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
        return adTypeInfo;
    }

    /**
     * Walks the slot's waterfall reward cache from the front and returns true at the first valid
     * ad. Invalid ads met on the way are reported as cache timeouts and removed from the list in
     * place. An absent, null or empty list gives false.
     */
    private boolean hasRewardBuff(UnionAdSlot adSlot) {
        if (cacheRewardVideoAd.size() > 0 && cacheRewardVideoAd.containsKey(adSlot.getSlotId()) && cacheRewardVideoAd.get(adSlot.getSlotId()) != null && cacheRewardVideoAd.get(adSlot.getSlotId()).size() > 0) {
            for (int i = 0; i < cacheRewardVideoAd.get(adSlot.getSlotId()).size(); i++) {
                if (cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).isValid()) {
                    return true;
                }
                // 上报并移除失效的缓存广告
                UnionAdEventTracker.reportCacheTimeout(cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).getAdInfo());
                cacheRewardVideoAd.get(adSlot.getSlotId()).remove(i);
            }
        }
        return false;
    }

    /**
     * Fetches banners directly, without touching the cache. For the "adx" source it requests
     * Liquid feed ads using only the slot id and wraps each returned feed ad in BannerAdImpl. Any
     * other source gets SDK_NOT_SUPPORT through the listener and the tracker.
     */
    public void fetchBannerAd(final UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener) {
        if (adSlot == null) {
            AdLog.error("UAD_LOG", "Banner广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "Banner广告请求配置为空");
            }
            return;
        }
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
        AdLog.info("UAD_LOG", "choose source=" + source);
        UnionAdEventTracker.reportSlot(adSlot, source);
        if ("adx".equalsIgnoreCase(source)) {
            LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder().setSlotId(adSlot.getSlotId()).build();
            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }

                @Override
                public void onLoad(List<LiquidFeedAd> liquidAds) {
                    List<UnionBannerAd> ads = new ArrayList<>();
                    for (LiquidFeedAd liquidAd : liquidAds) {
                        ads.add(new BannerAdImpl(liquidAd));
                    }
                    // An empty result goes through this listener's own onError with code -1, which
                    // forwards it, so the caller receives an error instead of an empty list.
                    if (ads.isEmpty()) {
                        onError(-1, "请求Liquid Banner广告无返回数据");
                    } else if (listener != null) {
                        listener.onLoad(ads);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + source);
            }
            UnionAdEventTracker.reportErrorCode(adSlot.getSlotId(), source, UnionAdConstant.AdError.SDK_NOT_SUPPORT, "");
            AdLog.info("UAD_LOG", "不支持广告源: " + source);
        }
    }

    /**
     * Returns a cached banner at once, or null when the slot's cache is empty. Whenever fewer than
     * two remain after taking one, it tops the cache up in the background. With 2 cached, one is
     * returned, 1 remains and a fetch starts; with 3 cached, 2 remain and no fetch starts. The
     * first call for a new slot therefore returns null and only starts the fill.
     */
    @Override
    public UnionBannerAd loadBannerAd(UnionAdSlot adSlot) {
        UnionBannerAd unionBannerAd = null;
        if (adSlot == null) {
            AdLog.error("UAD_LOG", "banner广告请求配置为空 ");
            return null;
        }

        // The list is created before any fetch, so the async onLoad appends into the same list
        // object that later calls read from the map.
        if (!cacheBannerAd.containsKey(adSlot.getSlotId())) {
            cacheBannerAd.put(adSlot.getSlotId(), new ArrayList<UnionBannerAd>());
        }

        if (cacheBannerAd.containsKey(adSlot.getSlotId())) {
            List<UnionBannerAd> ads = cacheBannerAd.get(adSlot.getSlotId());
            if (ads != null && ads.size() > 0) {
                unionBannerAd = ads.remove(0);

                AdLog.info("UAD_LOG", "广告位 " + adSlot.getSlotId() + " 缓存剩余 " + ads.size());
            }
            if (ads.size() < 2) {
                fetchBannerAd(adSlot, new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        AdLog.error("UAD_LOG", "缓存banner广告失败 " + code + " : " + msg);
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> ad) {
                        if (ads != null) {
                            ads.addAll(ad);
                            AdLog.error("UAD_LOG", "缓存banner广告成功 size = " + ads.size());
                        }
                    }
                });
            }
        }
        return unionBannerAd;
    }

    /**
     * Delivers up to adSlot's ad count from the slot's cache through listener, then refills the
     * cache when it holds fewer than the ad count. With an ad count of 3 and 5 cached, 3 are
     * delivered, 2 remain and a refill starts. An empty cache, or an ad count of 0, delivers
     * nothing and ends in onError(-1).
     */
    @Override
    public void loadDrawVideoAd(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (adSlot == null) {
            AdLog.error("UAD_LOG", "视频流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空 ");
            }
            return;
        }
        if (!cacheDrawVideoAd.containsKey(adSlot.getSlotId())) {
            cacheDrawVideoAd.put(adSlot.getSlotId(), new ArrayList<UnionDrawVideoAd>());
        }
        List<UnionDrawVideoAd> ret = new ArrayList<>();
        if (cacheDrawVideoAd.containsKey(adSlot.getSlotId())) {
            List<UnionDrawVideoAd> ads = cacheDrawVideoAd.get(adSlot.getSlotId());
            if (ads != null && ads.size() > 0) {
                // Ads are removed from the cache only when there is a listener to receive them;
                // with a null listener the cache is left as it was.
                if (listener != null) {
                    // The smaller of the cache size and the requested count is taken from the
                    // front, for example min(5, 3) = 3.
                    int size = ads.size() > adSlot.getAdCount() ? adSlot.getAdCount() : ads.size();
                    for (int i = 0; i < size; i++) {
                        ret.add(ads.remove(0));
                    }
                    listener.onLoad(ret);
                    AdLog.info("UAD_LOG", "广告位 " + adSlot.getSlotId() + " 缓存剩余 " + ads.size());
                }
            }
            if (ads.size() < adSlot.getAdCount()) {
                // The refill passes the cache list as its target and no listener, so a failed
                // refill is not reported to the caller.
                fetchDrawVideoAd(adSlot, ads, null);
            }

            if (ret.isEmpty() && listener != null) {
                listener.onError(-1, "当前小视频广告缓存队列为空");
            }
        } else {
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空 ");
            }
        }
    }

    /**
     * Passing null as the list keeps these results out of cacheDrawVideoAd; only the listener
     * receives them.
     */
    @Override
    public void loadDrawVideoAdAsync(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        // 不需要缓存
        fetchDrawVideoAd(adSlot, null, listener);
    }

    /**
     * The synchronous feed counterpart of loadBannerAd. It returns the head of the slot's cache or
     * null, and whenever fewer than two ads remain it calls fetchFeedAd with that same cache list
     * and no listener.
     */
    @Override
    public UnionFeedAd loadFeedAd(UnionAdSlot adSlot) {
        UnionFeedAd unionFeedAd = null;
        if (adSlot == null) {
            AdLog.error("UAD_LOG", "信息流广告请求配置为空 ");
            return null;
        }
        if (!cacheFeedAd.containsKey(adSlot.getSlotId())) {
            cacheFeedAd.put(adSlot.getSlotId(), new ArrayList<UnionFeedAd>());
        }

        if (cacheFeedAd.containsKey(adSlot.getSlotId())) {
            List<UnionFeedAd> ads = cacheFeedAd.get(adSlot.getSlotId());
            if (ads != null && ads.size() > 0) {
                unionFeedAd = ads.remove(0);
                AdLog.info("UAD_LOG", "广告位 " + adSlot.getSlotId() + " 缓存剩余 " + ads.size());
            }
            if (ads.size() < 2) {
                fetchFeedAd(adSlot, ads, null);
            }
        }
        return unionFeedAd;
    }

    /**
     * With no list passed, the loaded ads reach only the listener and cacheFeedAd is not changed.
     */
    @Override
    public void loadFeedAdAsync(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener) {
        // 不需要缓存
        fetchFeedAd(adSlot, null, listener);
    }

    /**
     * When the waterfall switch is on and the slot's first waterfall source has a unit id, tries
     * to show a cached reward ad through isWfCanShow and stops there on success. Otherwise it
     * loads live from the source the config chooses, with RewardVideoAdBackup as loader and isBuff
     * false. Before the live load, wf_switch becomes "0" if a waterfall was configured but nothing
     * cached could be shown, and "1" if the waterfall is off or not configured for this slot.
     */
    @Override
    public void loadRewardVideoAd(UnionAdSlot adSlot, String extra, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {

        if (adSlot == null) {
            AdLog.error("UAD_LOG", "激励视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "激励视频广告请求配置为空");
            }
            return;
        }
        boolean isWfEnabled = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        AdLog.info("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + isWfEnabled);
        // 瀑布流是否有广告源开通
        boolean isWf = false;
        if (isWfEnabled) {
            List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
            // Only the first waterfall entry's unit id is checked, so a list whose first entry has
            // an empty unit id counts as no waterfall, even if later entries have unit ids.
            boolean isWfReq = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getUnitId());
            if (isWfReq) {
                isWf = true;
                if (isWfCanShow(adSlot, listener, false)) {
                    AdLog.error("UAD_LOG", "使用瀑布流缓存加载成功 ");
                    return;
                }
            }
        }

        // 走线上逻辑
        adSlot.setWf_switch(isWf ? "0" : "1");

        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
        AdLog.info("UAD_LOG", "走线上逻辑 是否是瀑布流且无缓存:" + isWf + " source=" + source);
        adSlot.setSource(source);
        // The unit id and wait time come from the config for the chosen source and replace
        // whatever the caller had set on the slot.
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), source));
        adSlot.setWait_time(AdTool.getAdTool().getAdxManager().getUnitWaitTime(adSlot.getSlotId(), source));
        fetchRewardVideoAd(adSlot, listener, new RewardVideoAdBackup(adSlot, source, listener), false, extra);
    }

    /**
     * First tries the waterfall splash cache, using the same switch and first-unit-id test as
     * loadRewardVideoAd. If the slot has any bidding source, loadNewSplash races all bidding and
     * waterfall sources. Otherwise the config picks one source and it is loaded through
     * SplashLoader. On that single-source path wf_switch is "1" when a waterfall was configured
     * and "0" otherwise.
     */
    @Override
    public void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeOut) {

        if (adSlot == null) {
            AdLog.error("UAD_LOG", "开屏广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "开屏广告请求配置为空");
            }
            return;
        }
        boolean isWfEnabled = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        AdLog.info("UAD_LOG", "openAd isWaterfullEnable 瀑布流开关：" + isWfEnabled);
        // 瀑布流是否有广告源开通
        boolean isWf = false;
        if (isWfEnabled) {
            List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
            boolean isWfReq = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getUnitId());
            if (isWfReq) {
                isWf = true;
                boolean canShow = isSplashWfCanShow(adSlot, listener, false);
                AdLog.info("UAD_LOG", "openAd canShow：" + canShow);
                if (canShow) {
                    AdLog.info("UAD_LOG", "使用开屏瀑布流缓存加载成功");
                    return;
                }
            }
        }
        List<AdSetting.Data.SlotConfig.SourceConfig.BiddingSource> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
        if (bsoList != null && bsoList.size() > 0) {
            try {
                AdLog.info("UAD_LOG", "splashAd Bso size:" + bsoList.size());
                AdLog.info("uad", "splashAd start loadNewSplash source：" + adSlot.getSource() + " unitId:" + adSlot.getUnitId() + " timeout:" + timeOut);
                UnionAdEventTracker.reportSlot(adSlot, adSlot.getSource());
                loadNewSplash(adSlot, listener, timeOut);
            } catch (Exception e) {
                AdLog.info("UAD_LOG", "splashAd start loadNewSplash Exception：" + e.getMessage());
            }
        } else {
            // 走线上逻辑
            AdTypeInfo adTypeInfo = getCacheSource(adSlot.getSlotId());
            // A null choice ends the request with error -1 and the same message used for a null
            // slot.
            if (adTypeInfo == null) {
                listener.onError(-1, "开屏广告请求配置为空");
                return;
            }
            String source = adTypeInfo.getSource();
            String unitId = adTypeInfo.getUnitId();
            AdLog.info("UAD_LOG", "splashAd 根据广告位配置计算权重，选择广告源:" + source + " unitId:" + unitId);
            adSlot.setWf_switch(isWf ? "1" : "0");
            adSlot.setCpm(adTypeInfo.getCpm());
            adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
            adSlot.setValid_time(adTypeInfo.getValid_time());
            adSlot.setSlotType(adTypeInfo.getSt());
            adSlot.setUnitId(unitId);

            // 开屏上报广告源
            UnionAdEventTracker.reportSlot(adSlot, source);

            fetchSplashAd(adSlot, adTypeInfo, listener, new SplashLoader(adSlot, listener, timeOut), false, timeOut);
        }
    }

    /**
     * Shows a cached reward ad through listener and returns true, or returns false so the caller
     * loads live. With a valid waterfall cache, a listener and isBuff false, the cache head is
     * passed to ThirdBiddingAdSelector, which returns the ad to show or null. Otherwise, if only
     * the bidding cache is valid, the selector gets null as the waterfall candidate. The chosen
     * ad's cache time, sort and cpm are copied onto the slot, the show is tracked, onLoad fires,
     * and BiddingCacheCleaner then removes the ad.
     */
    private boolean isWfCanShow(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isBuff) {
        try {
            boolean showReward = false;
            if (AdCacheHelper.hasValidRewardVideoCache(adSlot.getSlotId()) && listener != null && !isBuff) {
                AdLog.info("UAD_LOG", "读取瀑布流缓存激励视频内容 cpm= " + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getCpm() + " source=" + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).source() + " cacheTime=" + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getCacheTime() + " wfSort=" + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getWfSort());
                List<UnionRewardVideoAd> results = cacheRewardVideoAd.get(adSlot.getSlotId());
                UnionRewardVideoAd finalRewardAd = ThirdBiddingAdSelector.getThirdBiddingRewardAd(adSlot.getSlotId(), results.get(0));
                if (finalRewardAd == null) {
                    return false;
                }
                showReward = true;
                adSlot.setCache_time(finalRewardAd.getCacheTime());
                adSlot.setWf_sort(finalRewardAd.getWfSort());
                adSlot.setCpm(finalRewardAd.getCpm());
                adSlot.setAdCount(1);
                AdLog.info("UAD_LOG", "ad_show_source=" + finalRewardAd.source());

                if (finalRewardAd.getAdInfo() != null) {
                    // Before the show is reported, adInfo.valid takes the slot's force flag and
                    // the slot's wf_switch takes the ad's priceLow value.
                    finalRewardAd.getAdInfo().valid = adSlot.isForce();
                    adSlot.setWf_switch(finalRewardAd.getAdInfo().priceLow);
                    // width records the waterfall cache size at show time, in the bidding
                    // branch as well.
                    if (cacheRewardVideoAd.containsKey(adSlot.getSlotId()) && cacheRewardVideoAd.get(adSlot.getSlotId()) != null && cacheRewardVideoAd.get(adSlot.getSlotId()).size() > 0) {
                        finalRewardAd.getAdInfo().width = cacheRewardVideoAd.get(adSlot.getSlotId()).size();
                    }
                }
                UnionAdEventTracker.reportShow(finalRewardAd.getAdInfo());
                // 展示广告回调
                listener.onLoad(finalRewardAd);
                // Removal runs after onLoad, so the ad is still in its cache list while the
                // listener's callback executes.
                BiddingCacheCleaner.removeShownRewardAd(finalRewardAd, adSlot.getSlotId());
            } else if (AdCacheHelper.hasValidBiddingVideoCache(adSlot.getSlotId())) {
                AdLog.info("UAD_LOG", "读取bidding缓存激励视频内容 cpm= " + cacheBiddingVideoAd.get(adSlot.getSlotId()).get(0).getCpm() + " source=" + cacheBiddingVideoAd.get(adSlot.getSlotId()).get(0).source() + " cacheTime=" + cacheBiddingVideoAd.get(adSlot.getSlotId()).get(0).getCacheTime() + " wfSort=" + cacheBiddingVideoAd.get(adSlot.getSlotId()).get(0).getWfSort());
                UnionRewardVideoAd finalRewardAd = ThirdBiddingAdSelector.getThirdBiddingRewardAd(adSlot.getSlotId(), null);
                if (finalRewardAd == null) {
                    return false;
                }
                showReward = true;
                adSlot.setCache_time(finalRewardAd.getCacheTime());
                adSlot.setWf_sort(finalRewardAd.getWfSort());
                adSlot.setCpm(finalRewardAd.getCpm());
                adSlot.setAdCount(1);
                AdLog.info("UAD_LOG", "ad_show_source=" + finalRewardAd.source());
                if (finalRewardAd.getAdInfo() != null) {
                    adSlot.setWf_switch(finalRewardAd.getAdInfo().priceLow);
                    finalRewardAd.getAdInfo().valid = adSlot.isForce();
                    if (cacheRewardVideoAd.containsKey(adSlot.getSlotId()) && cacheRewardVideoAd.get(adSlot.getSlotId()) != null && cacheRewardVideoAd.get(adSlot.getSlotId()).size() > 0) {
                        finalRewardAd.getAdInfo().width = cacheRewardVideoAd.get(adSlot.getSlotId()).size();
                    }
                }
                UnionAdEventTracker.reportShow(finalRewardAd.getAdInfo());
                // 展示广告回调
                listener.onLoad(finalRewardAd);
                BiddingCacheCleaner.removeShownRewardAd(finalRewardAd, adSlot.getSlotId());
            }

            if (showReward) {
                return true;
            }
        } catch (Exception e) {
            // Any exception is reported against the slot's current source as UNKNOWN_ERROR, and
            // the method returns false, which sends loadRewardVideoAd on to its live path.
            UnionAdEventTracker.reportErrorCode(adSlot.getSlotId(), adSlot.getSource(), UnionAdConstant.AdError.UNKNOWN_ERROR, "show error");
        }
        return false;
    }

    /**
     * The splash version of isWfCanShow reads only the waterfall cache cacheSplashAd; bidding
     * splash ads are not consulted. When that cache is valid, a listener is given and isBuff is
     * false, it shows the head. It copies the head's cache time, sort and cpm onto the slot with
     * wf_switch "1", reports the show, calls onLoad and then removes the ad.
     */
    private boolean isSplashWfCanShow(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, boolean isBuff) {
        final boolean hasCache = AdCacheHelper.hasValidSplashCache(adSlot.getSlotId());
        if (hasCache && listener != null && !isBuff) {
            AdLog.error("UAD_LOG", "读取瀑布流缓存开屏广告内容 cpm= " + cacheSplashAd.get(adSlot.getSlotId()).get(0).getCpm() + "cacheTime=" + cacheSplashAd.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + cacheSplashAd.get(adSlot.getSlotId()).get(0).getWfSort());
            UnionSplashAd finalSplashAd = cacheSplashAd.get(adSlot.getSlotId()).get(0);
            if (finalSplashAd == null) {
                return false;
            }
            adSlot.setCache_time(finalSplashAd.getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(finalSplashAd.getWfSort());
            // Splash cpm is a string here. An empty value leaves the slot's cpm unchanged, and an
            // unparsable one is logged and also leaves it unchanged.
            if (!TextUtils.isEmpty(finalSplashAd.getCpm())) {
                try {
                    adSlot.setCpm(Double.parseDouble(finalSplashAd.getCpm()));
                } catch (Exception e) {
                    AdLog.error("UAD_LOG", "setCpm error:" + e.getMessage());
                }
            }
            adSlot.setAdCount(1);
            AdLog.info("UAD_LOG", "ad_show_source=" + finalSplashAd.source());
            UnionAdEventTracker.reportShow(finalSplashAd.getAdInfo());
            // 展示广告回调
            listener.onLoad(finalSplashAd);
            // Removes the ad just shown from the list for its own slot id.
            cacheSplashAd.get(finalSplashAd.getAdInfo().slotId).remove(finalSplashAd);
            return true;
        }
        return false;
    }

    /**
     * Starts the mx waterfall chain for a slot, but only when AdCacheHelper says its mx cache
     * needs refreshing. Each ad that loads is added to the slot's waterfall reward cache, the
     * cache is re-sorted, and MintegralAdLoader.comparePrices then runs for the slot. Failures are
     * only logged.
     */
    private void preloadMaxVideoAd(final UnionAdSlot adSlot, final List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> maxList) {
        if (maxList == null || maxList.size() == 0) {
            return;
        }
        // 判断是否需要刷新缓存
        if (AdCacheHelper.shouldRefreshMaxCache(adSlot)) {
            AdLog.info("UAD_LOG", adSlot.getSlotId() + "--> maxList.size= " + maxList.size());
            // With isBuff true, fetchWfRewardVideoAd skips the request when shouldContinueBuff
            // finds a valid, non-"mx" cached ad from the same source at or above the slot's cpm.
            fetchWfRewardVideoAd(adSlot, maxList, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    AdLog.info("UAD_LOG", "Max缓存激励视频失败 slotId: " + adSlot.getSlotId() + " " + message);

                }

                @Override
                public void onLoad(UnionRewardVideoAd rewardVideoAd) {
                    try {
                        AdLog.info("UAD_LOG", Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + rewardVideoAd.getCpm() + " dsp=" + rewardVideoAd.getAdInfo().desc + " placementId=" + rewardVideoAd.getAdInfo().unitId);
                        if (cacheRewardVideoAd.containsKey(adSlot.getSlotId())) {
                            cacheRewardVideoAd.get(adSlot.getSlotId()).add(rewardVideoAd);
                            Collections.sort(cacheRewardVideoAd.get(adSlot.getSlotId()), new CpmComparator());
                        } else {
                            List<UnionRewardVideoAd> adList = new ArrayList<>();
                            adList.add(rewardVideoAd);
                            cacheRewardVideoAd.put(adSlot.getSlotId(), adList);
                        }
                        // This count only feeds the log line below. It counts the cached ads whose
                        // info source is exactly "mx", out of the whole list for the slot.
                        int maxNum = 0;
                        for (int i = 0; i < cacheRewardVideoAd.get(adSlot.getSlotId()).size(); i++) {
                            if ("mx".equals(cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).getAdInfo().source)) {
                                maxNum++;
                            }
                        }
                        MintegralAdLoader.comparePrices(adSlot);
                        AdLog.info("UAD_LOG", "Max瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + maxNum);
                    } catch (Exception e) {
                        AdLog.error("UAD_LOG", "激励视频缓存异常: " + e.getMessage());
                    }
                }
            }, true);
        }
    }


    /**
     * 预加载自建瀑布流
     */
    private void preloadZjVideoAd(final UnionAdSlot adSlot, final List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> rewardList) {
        if (rewardList == null || rewardList.size() == 0) {
            return;
        }
        // realWfList keeps only sources whose cpm is strictly above the cached self-built cpm.
        // Because it is a new list, fetchWfRewardVideoAd removing its head leaves rewardList whole
        // for the reloadZjVideoAd retry, which runs after a failure and also after a success.
        ArrayList<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> realWfList = new ArrayList<>();
        try {
            // 优先请求自建瀑布流中大于cpm的源
            double cpm = AdCacheHelper.getCachedSelfBuiltCpm(adSlot);
            for (int i = 0; i < rewardList.size(); i++) {
                // The comparison is strictly greater: with a cached cpm of 1.5, sources at 2.0,
                // 1.5 and 0.8 leave only 2.0. An unparsable cpm skips only its own source.
                try {
                    if (Double.parseDouble((rewardList.get(i).getCpm())) > cpm) {
                        realWfList.add(rewardList.get(i));
                    }
                } catch (Exception e) {
                    AdLog.error("UAD_LOG", "preloadZjVideoAd error:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            AdLog.error("UAD_LOG", "preloadZjVideoAd error:" + e.getMessage());
        }
        AdLog.info("UAD_LOG", adSlot.getSlotId() + "--> 自建聚合偏移后realWfList.size= " + realWfList.size() + " 自建瀑布流wfList.size=" + rewardList.size());
        // When no source passes the filter, fetchWfRewardVideoAd returns without calling this
        // listener, so neither reloadZjVideoAd nor comparePrices runs for this pass.
        fetchWfRewardVideoAd(adSlot, realWfList, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.error("UAD_LOG", "自建缓存激励视频失败 slotId: " + adSlot.getSlotId() + message);
                reloadZjVideoAd(adSlot, rewardList);
            }

            @Override
            public void onLoad(UnionRewardVideoAd rewardVideoAd) {
                try {
                    AdLog.error("UAD_LOG", Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + rewardVideoAd.getCpm() + " dsp=" + rewardVideoAd.getAdInfo().desc + " placementId=" + rewardVideoAd.getAdInfo().unitId);
                    if (cacheRewardVideoAd.containsKey(adSlot.getSlotId())) {
                        cacheRewardVideoAd.get(adSlot.getSlotId()).add(rewardVideoAd);
                        Collections.sort(cacheRewardVideoAd.get(adSlot.getSlotId()), new CpmComparator());
                    } else {
                        List<UnionRewardVideoAd> adList = new ArrayList<>();
                        adList.add(rewardVideoAd);
                        cacheRewardVideoAd.put(adSlot.getSlotId(), adList);
                    }
                    // 尝试重新拉除mx外的其他瀑布流广告，缓存更高的价格
                    reloadZjVideoAd(adSlot, rewardList);

                    int zjNum = 0;
                    for (int i = 0; i < cacheRewardVideoAd.get(adSlot.getSlotId()).size(); i++) {
                        if (!"mx".equals(cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).getAdInfo().source)) {
                            zjNum++;
                        }
                    }
                    AdLog.info("UAD_LOG", "自建瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + zjNum);
                } catch (Exception e) {
                    AdLog.error("UAD_LOG", "激励视频缓存异常: " + e.getMessage());
                }
            }
        }, true);
    }

    /**
     * Makes a single retry of the self-built waterfall, using sources whose cpm is strictly above
     * the cached self-built cpm, and sends it with rty_cn set to 1. Unlike preloadZjVideoAd, it
     * skips sources with an empty cpm before parsing. A null or empty input, and every listener
     * callback, ends in MintegralAdLoader.comparePrices for the slot; a filtered list that comes
     * out empty gets no callback and so no comparison.
     */
    private void reloadZjVideoAd(UnionAdSlot adSlot, List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> rewardList) {
        if (rewardList == null || rewardList.size() == 0) {

            MintegralAdLoader.comparePrices(adSlot);
            return;
        }
        ArrayList<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> realWfList = new ArrayList<>();
        final double cpm = AdCacheHelper.getCachedSelfBuiltCpm(adSlot);
        // 过滤等于或者小于自建瀑布流缓存cpm的广告请求
        for (int i = 0; i < rewardList.size(); i++) {
            if (!TextUtils.isEmpty(rewardList.get(i).getCpm())) {
                try {
                    if (Double.parseDouble((rewardList.get(i).getCpm())) > cpm) {
                        realWfList.add(rewardList.get(i));
                    }
                } catch (Exception e) {
                    AdLog.error("UAD_LOG", "setCpm error:" + e.getMessage());
                }
            }
        }
        AdLog.info("UAD_LOG", adSlot.getSlotId() + "--> 重试 自建聚合偏移后realWfList.size= " + realWfList.size() + " 自建瀑布流wfList.size=" + rewardList.size());
        adSlot.setRty_cn(1);
        fetchWfRewardVideoAd(adSlot, realWfList, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.error("UAD_LOG", "重试 自建缓存激励视频失败 slotId: " + adSlot.getSlotId() + message);
                MintegralAdLoader.comparePrices(adSlot);
            }

            @Override
            public void onLoad(UnionRewardVideoAd rewardVideoAd) {
                try {
                    AdLog.info("UAD_LOG", Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + rewardVideoAd.getCpm() + " dsp=" + rewardVideoAd.getAdInfo().desc + " placementId=" + rewardVideoAd.getAdInfo().unitId);
                    if (cacheRewardVideoAd.containsKey(adSlot.getSlotId())) {
                        cacheRewardVideoAd.get(adSlot.getSlotId()).add(rewardVideoAd);
                        Collections.sort(cacheRewardVideoAd.get(adSlot.getSlotId()), new CpmComparator());
                    } else {
                        List<UnionRewardVideoAd> adList = new ArrayList<>();
                        adList.add(rewardVideoAd);
                        cacheRewardVideoAd.put(adSlot.getSlotId(), adList);
                    }
                    int zjNum = 0;
                    for (int i = 0; i < cacheRewardVideoAd.get(adSlot.getSlotId()).size(); i++) {
                        if (!"mx".equals(cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).getAdInfo().source)) {
                            zjNum++;
                        }
                    }
                    MintegralAdLoader.comparePrices(adSlot);
                    AdLog.info("UAD_LOG", "重试 自建瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + zjNum);
                } catch (Exception e) {
                    AdLog.error("UAD_LOG", "重试 激励视频缓存异常: " + e.getMessage());
                }
            }
        }, true);
    }

    /**
     * True when the head of the slot's waterfall cache is a valid, non-"mx" ad from the same
     * source as adSlot, and its adInfo.ratio is at least adSlot's cpm. For example, slot source
     * "pgl" at cpm 2.0 with a valid pgl head at ratio 2.5 gives true; a ratio of 1.9, or a head
     * whose source is "mx", gives false. Any exception, such as a null source on the slot, yields
     * false.
     */
    private boolean shouldContinueBuff(UnionAdSlot adSlot){
        try {
            if (cacheRewardVideoAd.size() > 0 && cacheRewardVideoAd.containsKey(adSlot.getSlotId()) && cacheRewardVideoAd.get(adSlot.getSlotId()) != null && cacheRewardVideoAd.get(adSlot.getSlotId()).size() > 0 && adSlot.getSource().equals(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo().source) && null != cacheRewardVideoAd.get(adSlot.getSlotId()).get(0) && cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).isValid() && cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo().ratio >= adSlot.getCpm() && !"mx".equals(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo().source)) {
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Requests the first entry of maxList and hands the remaining entries to a RewardVideoLoader.
     * An empty list returns at once without calling listener. The slot is rewritten from that
     * entry: source, wf_switch "1", unit and placement ids, cpm (kept as before when empty or
     * unparsable), sort, valid time and wait time. The list is changed in place, because its head
     * is removed before the request, so callers must pass a list they can give up.
     */
    private void fetchWfRewardVideoAd(UnionAdSlot adSlot, List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> maxList,
                                      UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isBuff) {

        if (maxList.size() == 0) {
            return;
        }
        if (adSlot.isUseLiquidOnly()) {
            LiquidAdLoader.loadRewardVideoAd(adSlot, listener);
        } else {
            String source = maxList.get(0).getSource();
            adSlot.setSource(source);
            adSlot.setWf_switch("1");
            adSlot.setUnitId(maxList.get(0).getUnitId());
            adSlot.setPlacementId(maxList.get(0).getPlacementId());
            if (!TextUtils.isEmpty(maxList.get(0).getCpm())) {
                try {
                    adSlot.setCpm(Double.parseDouble(maxList.get(0).getCpm()));
                } catch (Exception e) {
                    AdLog.error("UAD_LOG", "setCpm error:" + e.getMessage());
                }
            }
            adSlot.setWf_sort(maxList.get(0).getWfSort() + "");
            adSlot.setValid_time(maxList.get(0).getValidTime());
            adSlot.setWait_time(maxList.get(0).getWaitTime());
            // 是否存在相同source，且cpm高的广告 如有则不缓存
            final boolean continueBuff = shouldContinueBuff(adSlot);
            AdLog.info("UAD_LOG", "是否已经存在相同source，且cpm高的广告：" + continueBuff);
            // Only requests made with isBuff true are skipped this way. A skipped request calls no
            // listener method, so the caller's chain stops silently at this point.
            if (continueBuff && isBuff) {
                return;
            }
            //开始请求广告
            maxList.remove(0);
            AdLog.info("UAD_LOG", "请求瀑布流激励视频 slotId=" + adSlot.getSlotId() + " unitId=" + adSlot.getUnitId());
            fetchRewardVideoAd(adSlot, listener, new RewardVideoLoader(adSlot, maxList, listener, isBuff), isBuff, "");
        }
    }

    /**
     * Sends one reward request to the adapter that matches adSlot's source code, compared without
     * case. An empty unit id falls back to the config value for that source, and the start time is
     * stamped just before dispatch. "lv" and "fb" start no load and call no listener. MaxHelper
     * receives no loader. An unknown source reports SDK_NOT_SUPPORT, with the source and the extra
     * text.
     */
    private void fetchRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                    AdLoader loader, boolean isBuff, String extra) {
        // The liquid-only path returns before the unit id fallback and the start time are applied.
        if (adSlot.isUseLiquidOnly()) {
            LiquidAdLoader.loadRewardVideoAd(adSlot, listener);
            return;
        }
        long curSlotId = adSlot.getSlotId();
        String curSource = adSlot.getSource();
        AdLog.info("UAD_LOG", adSlot.toString() + " 选择广告源: " + curSource + "unitId:" + adSlot.getUnitId());
        if (TextUtils.isEmpty(adSlot.getUnitId())) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), curSource));
        }
        adSlot.setStartFetchTime(System.currentTimeMillis());
        boolean isPgl = "pgl".equalsIgnoreCase(curSource);
        boolean isBigO = "bigo".equalsIgnoreCase(curSource);
        boolean isInMb = "inmb".equalsIgnoreCase(curSource);
        boolean isMTG = "mtg".equalsIgnoreCase(curSource);
        boolean isVG = "vg".equalsIgnoreCase(curSource);
        boolean isLV = "lv".equalsIgnoreCase(curSource);
        boolean isADC = "adc".equalsIgnoreCase(curSource);
        boolean isIS = "is".equalsIgnoreCase(curSource);
        boolean isFB = "fb".equalsIgnoreCase(curSource);
        boolean isUT = "ut".equalsIgnoreCase(curSource);
        boolean isMX = "mx".equalsIgnoreCase(curSource);
        if (isPgl) {
            PangleAdLoader.loadRewardVideoAd(adSlot, listener, loader, extra, isBuff);
        } else if (isBigO) {
            BigoAdHelper.loadVideoAd(adSlot, listener, loader, extra, isBuff);
        } else if (isInMb) {
            AdLog.info("UAD_LOG", "adSlot.getUnitId():" + adSlot.getUnitId() + " payload:" + extra + " isBuff:" + isBuff);
            InmobiVideoAdLoader.loadVideoAd(adSlot, listener, loader, extra, isBuff);
        } else if (isMTG) {
            MintegralAdLoader.loadVideoAd(adSlot, listener, loader, extra, isBuff);
        } else if (isVG) {
            VungleLoader.loadAd(adSlot, listener, loader, "", extra, isBuff);
        } else if (isLV) {
            // 该广告源不在此处加载
        } else if (isADC) {
            AdColonyLoader.loadAd(adSlot, listener, loader, "", extra,  isBuff);
        } else if (isUT) {
            UnityRewardLoader.loadRewardVideo(adSlot, listener, loader, "", extra, isBuff);
        } else if (isIS) {
            IronSourceAdLoader.loadAd(adSlot, listener, loader, "", extra, isBuff);
        } else if (isFB) {
            // 该广告源不在此处加载
        } else if (isMX) {
            MaxHelper.loadVideoAd(adSlot, listener, extra, isBuff);
        } else {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + curSource);
            }
            UnionAdEventTracker.reportErrorCode(curSlotId, curSource, UnionAdConstant.AdError.SDK_NOT_SUPPORT, curSource + " " + extra);
            AdLog.info("UAD_LOG", "不支持广告源: " + curSource);
        }
    }

    /**
     * 加载开屏瀑布流广告
     */
    private void fetchWfSplashAd(UnionAdSlot adSlot, AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource wfSo, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        AdLog.info("UAD_LOG", "splashAd wfSo fetchWfSplashAd adSlot source:" + wfSo.getSource() + " unitId:" + wfSo.getUnitId() + " timeout:" + timeout);
        String unitId = wfSo.getUnitId();
        adSlot.setWf_switch("1");
        adSlot.setValid_time(wfSo.getValidTime());
        adSlot.setUnitId(unitId);

        // Wraps the waterfall entry in an AdTypeInfo so that fetchSplashAd handles it like a
        // config-chosen source. wf_sort is not set here, and an unparsable cpm leaves the
        // AdTypeInfo's cpm as it was while the request still goes ahead; no loader is passed on.
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setUnitId(unitId);
        adTypeInfo.setSource(wfSo.getSource());
        adTypeInfo.setValid_time(wfSo.getValidTime());
        try {
            adTypeInfo.setCpm(Double.parseDouble(wfSo.getCpm()));
        } catch (Exception e) {
            AdLog.info("UAD_LOG", "splashAd wfSo fetchWfSplashAd parseDouble wfSoCpm error:" + e.getMessage());
        }
        fetchSplashAd(adSlot, adTypeInfo, listener, null, false, timeout);
    }

    /**
     * 加载开屏广告源
     */
    private void fetchSplashAd(UnionAdSlot adSlot, AdTypeInfo adTypeInfo, UnionSplashAd.UnionSplashAdListener listener, AdLoader loader, boolean isBuff, long timeout) {
        // Copies cpm, sort and valid time from adTypeInfo onto the slot without conditions, then
        // dispatches by source. "mx" goes to MaxHelper, which receives neither loader nor timeout;
        // "pgl" goes to PangleAdLoader with its app id; "bigo" goes to BigoAdHelper. Any other
        // source gets SDK_NOT_SUPPORT through both the listener and the tracker.
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        adSlot.setCpm(adTypeInfo.getCpm());
        adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        adSlot.setValid_time(adTypeInfo.getValid_time());
        AdLog.info("UAD_LOG", "AdManager fetchSplashAd source:" + source + " unitId:" + unitId);
        if (TextUtils.isEmpty(adSlot.getUnitId())) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), source));
        }
        adSlot.setStartFetchTime(System.currentTimeMillis());
        boolean isMAX = "mx".equalsIgnoreCase(source);
        boolean isPgl = "pgl".equalsIgnoreCase(source);
        boolean isBigO = "bigo".equalsIgnoreCase(source);
        if (isMAX) {
            AdLog.info("UAD_LOG", "mx fetchSplashAd...");
            MaxHelper.loadAppOpenAd(adSlot, listener);
        } else if (isPgl) {
            AdLog.info("UAD_LOG", "pgl fetchSplashAd...");
            // For "pgl" the app id comes from AdUnionTool, and the unit id is set again from
            // adTypeInfo, overriding any config fallback applied above.
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("pgl"));
            adSlot.setUnitId(unitId);
            PangleAdLoader.loadSplashAd(adSlot, listener, loader, "", timeout, isBuff);
        } else if (isBigO) {
            AdLog.info("UAD_LOG", "bigo fetchSplashAd...");
            BigoAdHelper.loadSplashAd(adSlot, listener, loader, "", isBuff);
        } else {
            if (listener != null) {
                listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "Max open 不支持广告源：" + source);
            }
            UnionAdEventTracker.reportErrorCode(adSlot.getSlotId(), source, UnionAdConstant.AdError.SDK_NOT_SUPPORT, source + "SDK_NOT_SUPPORT");
            AdLog.error("UAD_LOG", "Max open 不支持广告源：" + source);
        }
    }

    /**
     * Races every bidding and waterfall splash source of the slot on a fixed pool with one thread
     * per request, each request using its own clone of adSlot. Each response, whether onError,
     * onLoad or onTimeout, raises a shared counter and calls callBackSplash. Loaded ads go into
     * cacheBiddingSplashAd or cacheSplashAd. bsoList must be non-empty: its size is read without a
     * null check, and Executors rejects a pool of size 0.
     */
    private void loadNewSplash(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeOut
    ) {

        List<AdSetting.Data.SlotConfig.SourceConfig.BiddingSource> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
        List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        AtomicInteger atomicInteger = new AtomicInteger();
        int maxSize = bsoList.size();
        // The number of responses expected from the batch, for example 2 bidding plus 3 waterfall
        // gives 5. A null waterfall list counts as 0.
        final int finalMaxSize = wfSoList != null ? maxSize + wfSoList.size() : maxSize;
        AdLog.info("UAD_LOG", "splashAd loadNewSplash bidding+wf...");
        // Reset before any request starts, so a flag left over from an earlier batch cannot block
        // delivery for this one.
        isCallbackSplash = false;
        ExecutorService fixedThreadPool = Executors.newFixedThreadPool(finalMaxSize);
        if (bsoList != null) {
            for (int i = 0; i < bsoList.size(); i++) {
                int finalI = i;
                AdSetting.Data.SlotConfig.SourceConfig.BiddingSource finalBso = bsoList.get(finalI);
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each thread changes its own clone's source, unit id and other
                            // fields, so parallel requests do not overwrite each other's settings
                            // on the shared adSlot.
                            UnionAdSlot adSlotClone = adSlot.clone();
                            fetchBiddingSplashAd(adSlotClone, finalBso, new UnionSplashAd.UnionSplashAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    // 保持回调次数一致
                                    atomicInteger.incrementAndGet();
                                    AdLog.info("UAD_LOG", "splashAd bso loadNewSplash onError：" + code + " message:" + message);
                                    callBackSplash(adSlotClone.getSlotId(), listener, finalMaxSize, atomicInteger.get());
                                }

                                @Override
                                public void onLoad(UnionSplashAd unionSplashAd) {
                                    atomicInteger.incrementAndGet();
                                    AdLog.info("UAD_LOG", "splashAd bso loadNewSplash onLoad：" + adSlotClone.getSource() + " unitId" + adSlotClone.getUnitId());
                                    // The insert and sort happen while holding the map's monitor,
                                    // so two bidding threads that finish at once cannot interleave
                                    // their list changes.
                                    synchronized (cacheBiddingSplashAd) {
                                        if (!cacheBiddingSplashAd.containsKey(adSlotClone.getSlotId())) {
                                            List<UnionSplashAd> splashAds = new ArrayList<>();
                                            splashAds.add(unionSplashAd);
                                            cacheBiddingSplashAd.put(adSlotClone.getSlotId(), splashAds);
                                        } else {
                                            cacheBiddingSplashAd.get(adSlotClone.getSlotId()).add(unionSplashAd);
                                        }
                                        Collections.sort(cacheBiddingSplashAd.get(adSlotClone.getSlotId()), new CpmComparator());
                                    }
                                    AdLog.info("UAD_LOG", "splashAd bso 缓存bidding开屏广告成功 size:" + cacheBiddingSplashAd.get(adSlotClone.getSlotId()).size());
                                    callBackSplash(adSlotClone.getSlotId(), listener, finalMaxSize, atomicInteger.get());
                                }

                                @Override
                                public void onTimeout() {
                                    AdLog.info("UAD_LOG", "splashAd bso loadNewSplash onTimeout unitId:" + adSlotClone.getUnitId() + " source:" + adSlotClone.getSource());

                                    atomicInteger.incrementAndGet();
                                    callBackSplash(adSlotClone.getSlotId(), listener, finalMaxSize, atomicInteger.get());
                                }


                            }, timeOut);

                        } catch (Exception e) {

                        }
                    }
                });
            }
        }

        if (wfSoList != null) {
            for (int i = 0; i < wfSoList.size(); i++) {
                int finalI = i;
                AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource adSetting = wfSoList.get(finalI);
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UnionAdSlot adSlotWf = adSlot.clone();
                            fetchWfSplashAd(adSlotWf, adSetting, new UnionSplashAd.UnionSplashAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    AdLog.info("UAD_LOG", "splashAd wfSo loadNewSplash onError：" + code + " message:" + message);
                                    atomicInteger.incrementAndGet();
                                    callBackSplash(adSlotWf.getSlotId(), listener, finalMaxSize, atomicInteger.get());
                                }

                                @Override
                                public void onLoad(UnionSplashAd unionSplashAd) {
                                    // The ad is stored and sorted before the counter is raised, so
                                    // if this is the last response, the selection that
                                    // callBackSplash posts already sees it.
                                    synchronized (cacheSplashAd) {
                                        if (!cacheSplashAd.containsKey(adSlotWf.getSlotId())) {
                                            List<UnionSplashAd> splashAds = new ArrayList<>();
                                            splashAds.add(unionSplashAd);
                                            cacheSplashAd.put(adSlotWf.getSlotId(), splashAds);
                                        } else {
                                            cacheSplashAd.get(adSlotWf.getSlotId()).add(unionSplashAd);
                                        }
                                        Collections.sort(cacheSplashAd.get(adSlotWf.getSlotId()), new CpmComparator());
                                    }
                                    AdLog.info("UAD_LOG", "splashAd wfSo loadNewSplash onLoad ");
                                    // 保证总回调等于最终回调
                                    atomicInteger.incrementAndGet();
                                    callBackSplash(adSlotWf.getSlotId(), listener, finalMaxSize, atomicInteger.get());
                                }

                                @Override
                                public void onTimeout() {
                                    AdLog.info("UAD_LOG", "splashAd wfSo loadNewSplash onTimeout source：" + adSlotWf.getSource() + " unitId:" + adSlotWf.getUnitId());
                                    atomicInteger.incrementAndGet();
                                    callBackSplash(adSlotWf.getSlotId(), listener, finalMaxSize, atomicInteger.get());
                                }

                            }, timeOut);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
        // The queued requests still run; the threads end once they finish.
        fixedThreadPool.shutdown();

        // Deadline for the whole batch, posted with the listener as its token. callBackSplash
        // removes this task when it delivers an ad first. Otherwise, after timeOut ms, the best ad
        // found so far is delivered, or onTimeout is sent when there is none.
        mSplashHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                try {
                    // The deadline uses the uptimeMillis clock that Handler.postAtTime expects, so
                    // time the device spends in deep sleep does not count toward timeOut.
                    UnionSplashAd splashAd = ThirdBiddingAdSelector.getThirdBiddingSplashAd(adSlot.getSlotId(), isCallbackSplash);
                    if (listener != null && !isCallbackSplash && splashAd != null) {
                        isCallbackSplash = true;
                        AdLog.info("UAD_LOG", "开屏加载超时1");
                        listener.onLoad(splashAd);
                    }
                    if (listener != null && splashAd == null) {
                        listener.onTimeout();
                        AdLog.info("UAD_LOG", "开屏加载超时2");
                    }
                    AdLog.info("UAD_LOG", "开屏加载超时3");
                } catch (Exception exception) {

                }
            }
        }, listener, SystemClock.uptimeMillis() + timeOut);
    }


    /**
     * Public preload entry point, which does nothing while ads are disabled. After
     * startDelayMillis, with a negative delay clamped to 0, it starts the bidding preloads and
     * then the waterfall preloads for each slot in sidBuff or the configured slot buffer. For each
     * slot whose first waterfall source has a unit id, sources coded exactly "mx" go to
     * preloadMaxVideoAd and all others go to preloadZjVideoAd.
     */
    public void preLoadWfVideoAd(long startDelayMillis, List<Long> sidBuff) {
        if (AdConfig.isAdDisabled()) {
            return;
        }
        if (startDelayMillis < 0) {
            startDelayMillis = 0;
        }
        // 开启bidding预缓存请求
        biddingRewardByThridAd(startDelayMillis, sidBuff);
        // This is posted after biddingRewardByThridAd's own post with the same delay, so its due
        // time is no earlier. The main looper therefore runs the bidding task, including its cache
        // cleaning, first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The switch is read when the task runs, not when it is posted, so a config change
                // during the delay is taken into account.
                boolean isWfEnabled = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
                AdLog.info("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + isWfEnabled);
                if (!isWfEnabled) {
                    return;
                }
                List<Long> sidBuffList;
                if (sidBuff == null || sidBuff.size() == 0) {
                    sidBuffList = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                } else {
                    sidBuffList = sidBuff;
                }
                boolean isSidLength = sidBuffList != null && sidBuffList.size() != 0;
                if (isSidLength) {
                    AdLog.info("UAD_LOG", "sidBuff 需要缓存的大小：" + sidBuffList.size() + " 缓存slot_id=" + sidBuffList.get(0));
                    for (int i = 0; i < sidBuffList.size(); i++) {
                        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                                .setSlotId(sidBuffList.get(i))
                                .setAdCount(1)
                                .build();
                        List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
                        AdLog.info("UAD_LOG", " wfSoList.size=" + wfSoList.size());
                        boolean isWfReq = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getUnitId());
                        AdLog.info("UAD_LOG", "isWfReq=" + isWfReq);
                        if (isWfReq) {
                            List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> maxList = new ArrayList<>();
                            List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> wfList = new ArrayList<>();
                            for (int j = 0; j < wfSoList.size(); j++) {
                                if ("mx".equals(wfSoList.get(j).getSource())) {
                                    maxList.add(wfSoList.get(j));
                                } else {
                                    wfList.add(wfSoList.get(j));
                                }
                            }
                            // Each preloaded slot is reported once per pass, with an empty source
                            // string.
                            UnionAdEventTracker.reportSlot(adSlot, "");
                            AdLog.info("UAD_LOG", "maxList.size=" + maxList.size() + " wfList.size=" + wfList.size());
                            // Both chains start from the same adSlot object, and
                            // fetchWfRewardVideoAd rewrites its source, ids and cpm for every
                            // request. The slot's fields therefore reflect whichever request wrote
                            // them last.
                            preloadMaxVideoAd(adSlot, maxList);
                            preloadZjVideoAd(adSlot, wfList);
                        }
                    }

                }
            }
        }, startDelayMillis);
    }

    /**
     * Releases nothing: the static caches and any handler posts still pending stay in place.
     */
    @Override
    public void onRelease() {

    }

    /**
     * The bidding counterpart of fetchWfSplashAd. It sets wf_switch "2" on the clone, copies the
     * valid time and unit id, and passes an AdTypeInfo with no cpm or sort. fetchSplashAd then
     * writes the AdTypeInfo's own values for those fields onto the slot. No loader is passed.
     */
    private void fetchBiddingSplashAd(UnionAdSlot adSlot, AdSetting.Data.SlotConfig.SourceConfig.BiddingSource bso, UnionSplashAd.UnionSplashAdListener listener, long timeOut) {
        AdLog.info("UAD_LOG", "splashAd bso fetchBiddingSplashAd中adSlot source：" + bso.getSource() + " unitId:" + bso.getUnitId() + " timeout:" + timeOut);
        String unitId = bso.getUnitId();
        adSlot.setWf_switch("2");
        adSlot.setValid_time(bso.getValidTime());
        adSlot.setUnitId(unitId);

        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setValid_time(bso.getValidTime());
        adTypeInfo.setSource(bso.getSource());
        adTypeInfo.setUnitId(unitId);
        fetchSplashAd(adSlot, adTypeInfo, listener, null, false, timeOut);
    }

    /**
     * bidding竞价缓存激励视频
     */
    private void fetchBiddingRewardVideoAd(UnionAdSlot adSlot, AdSetting.Data.SlotConfig.SourceConfig.BiddingSource bso, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        // Configures the slot from the bidding source: wf_switch "2", valid time, unit id,
        // placement id and source. It then sets is_fs from the slot's resolved ad type and loads
        // through fetchRewardVideoAd with no loader and isBuff true. An exception is logged, and
        // the listener is not called for it.
        try {
            String source = bso.getSource();
            String unitId = bso.getUnitId();
            adSlot.setWf_switch("2");
            adSlot.setValid_time(bso.getValidTime());
            adSlot.setUnitId(unitId);
            adSlot.setPlacementId(bso.getPlacementId());
            adSlot.setSource(source);
            // 类型6为全屏视频
            if (UnionAdConstant.VAD_TYPE_Interstitial == AdTypeResolver.resolveAdType(adSlot.getSlotId())) {
                adSlot.setIs_fs("1");
                AdLog.error("UAD_LOG", source + " 请求bidding全屏视频 slotId=" + adSlot.getSlotId());
            } else {
                AdLog.error("UAD_LOG", source + " 请求bidding激励视频 slotId=" + adSlot.getSlotId());
                adSlot.setIs_fs("0");
            }
            // isBuff true does not reach shouldContinueBuff here, because only
            // fetchWfRewardVideoAd consults it, so bidding requests are never skipped for an
            // already-cached ad.
            fetchRewardVideoAd(adSlot, listener, null, true, "");
        } catch (Exception e) {
            AdLog.error("UAD_LOG", "fetchBiddingRewardVideoAd error:" + e.getMessage());
        }
    }
}

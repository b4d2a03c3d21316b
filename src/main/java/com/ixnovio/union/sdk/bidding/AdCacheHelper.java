/*
 * Checks and prunes the per-slot ad caches kept in static maps on AdManager: bidding video,
 * bidding splash, splash and reward video lists keyed by slot id. Each validity check walks one
 * slot's list, reports and removes every entry whose isValid() is false, and returns whether any
 * valid entry was seen. processBiddingCache marks the leading bidding entries as cached according
 * to a server-configured size. The reward video list is split by source: getCachedSelfBuiltCpm
 * looks only at entries whose source is not "mx", and shouldRefreshMaxCache looks only at those
 * whose source is "mx". All removals change the shared lists, so later readers see the pruned
 * state.
 */
package com.ixnovio.union.sdk.bidding;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.AdTypeResolver;

/**
 * 广告缓存辅助工具类，缓存检查与处理逻辑
 */
public final class AdCacheHelper {

    /**
     * Values written into AdInfo.interactionType by processBiddingCache; notCachedFlag marks
     * entries past the configured window, cachedFlag marks entries inside it.
     */
    public static int notCachedFlag = 0;
    public static int cachedFlag = 1;

    /**
     * 处理bidding缓存队列，按服务器配置的缓存大小标记缓存位置，其余标记为非缓存
     */
    public static void processBiddingCache(long slotId) {
        try {
            int biddingCacheNum = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            // If the slot has no list, this size call throws; the catch below logs the message,
            // and no entry is marked.
            int cacheNumTrue = AdManager.cacheBiddingVideoAd.get(slotId).size();
            AdLog.d("UAD_BIDDING_CACHE_LOG", "bidding缓存队列处理，服务器配置bidding缓存大小：" + biddingCacheNum + " 实际bidding缓存大小：" + cacheNumTrue);
            // A size of zero or less returns without touching any entry, so flags from an earlier
            // pass stay as they were.
            if (biddingCacheNum <= 0) {
                return;
            } else {
                for (int i = 0; i < cacheNumTrue; i++) {
                    // Position in the list alone decides the flag, and no sorting happens here;
                    // with a configured size of 2 and 5 entries, indices 0 and 1 get cachedFlag
                    // and indices 2 to 4 get notCachedFlag.
                    if (i < biddingCacheNum) {
                        AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().interactionType = cachedFlag;
                        AdLog.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos:" + i
                                + " cpm:" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().ratio
                                + " unitId:" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().unitId);
                    } else {
                        AdLog.d("UAD_BIDDING_CACHE_LOG", "其他为非缓存：" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().slotId
                                + " source:" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().source
                                + " cpm:" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().ratio
                                + " unitId:" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().unitId
                                + " Wf_switch:" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().priceLow);
                        AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().interactionType = notCachedFlag;
                    }

                }
            }

        } catch (Exception e) {
            AdLog.e("UAD_BIDDING_CACHE_LOG", "handleBiddingCache Exception:" + e.getMessage());
        }
    }

    /**
     * Returns the ratio of the first valid non-"mx" entry in the slot's reward video list, or 0.0
     * when there is none. Expired non-"mx" entries met before that entry are reported and removed,
     * while "mx" entries are passed over without a validity check.
     */
    public static double getCachedSelfBuiltCpm(UnionAdSlot adSlot) {
        double cachedCpm = 0.0;
        // The guard needs a non-empty map, a key for this slot, a non-null list and at least one
        // element; otherwise the method returns 0.0 and removes nothing.
        if (AdManager.cacheRewardVideoAd.size() > 0 && AdManager.cacheRewardVideoAd.containsKey(adSlot.getSlotId()) && AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()) != null && AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).size() > 0) {
            for (int i = 0; i < AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).size(); i++) {
                if (!"mx".equals(AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).getAdInfo().source)) {
                    if (AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).isValid()) {
                        // List order decides the result: the loop takes the first valid match and
                        // stops, without comparing ratios.
                        cachedCpm = AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).getAdInfo().ratio;
                        AdLog.d("UAD_LOG", "已经缓存自建聚合广告，最大cpm=" + cachedCpm + " source="
                                + AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).get(i).getAdInfo().source);
                        break;
                    } else {
                        UnionAdEventTracker.reportCacheTimeout(
                                AdManager.cacheRewardVideoAd.get((adSlot.getSlotId())).get(i));
                        // After a removal the decrement makes the same index be checked again;
                        // with [A expired, B valid], A is removed at 0, i drops to -1 and then
                        // returns to 0, so B is read next.
                        AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).remove(i);
                        AdLog.d("UAD_LOG", "缓存自建聚合广告过期，继续缓存");
                        // 删除后下一个元素移到当前位置
                        i--;
                        continue;
                    }
                }
            }
        }
        return cachedCpm;
    }

    /**
     * Returns true unless a valid "mx" entry exists and the not-shown count for the slot's ad type
     * is at most the configured refresh number. The loop does not stop early, so every "mx" entry
     * is checked and each expired one is reported and removed.
     */
    public static boolean shouldRefreshMaxCache(UnionAdSlot uadSlot) {
        boolean needCache=true;
        if (AdManager.cacheRewardVideoAd.size() > 0 && AdManager.cacheRewardVideoAd.containsKey(uadSlot.getSlotId()) && AdManager.cacheRewardVideoAd.get(uadSlot.getSlotId()) != null && AdManager.cacheRewardVideoAd.get(uadSlot.getSlotId()).size() > 0) {
            for (int i = 0; i < AdManager.cacheRewardVideoAd.get(uadSlot.getSlotId()).size(); i++) {
                if ("mx".equals(AdManager.cacheRewardVideoAd.get(uadSlot.getSlotId()).get(i).getAdInfo().source)) {
                    if (AdManager.cacheRewardVideoAd.get(uadSlot.getSlotId()).get(i).isValid()) {
                        // 有缓存的max，连续未展示次数未超过配置时不需要重新缓存
                        int adType = AdTypeResolver.resolveAdType(uadSlot.getSlotId());
                        AdTool adTool = AdTool.getAdTool();
                        int maxInterval = adTool.getAdxManager().getRefreshMaxNum();
                        // Interstitial slots read adContinueShowFullZJNum; every other resolved
                        // type reads adContinueShowRewardZJNum.
                        int continueNum = UnionAdConstant.VAD_TYPE_Interstitial == adType ? AdManager.adContinueShowFullZJNum : AdManager.adContinueShowRewardZJNum;
                        // Both halves of this condition come down to continueNum <= maxInterval
                        // whatever the type; with maxInterval 3, a count of 3 keeps the cache and
                        // a count of 4 leaves needCache true.
                        if ((UnionAdConstant.VAD_TYPE_Interstitial == adType && continueNum <= maxInterval) || UnionAdConstant.VAD_TYPE_Interstitial != adType && continueNum <= maxInterval) {
                            needCache=false;
                            AdLog.d("UAD_LOG", "已经缓存max聚合广告，不再进行缓存 source="
                                    + AdManager.cacheRewardVideoAd.get(uadSlot.getSlotId()).get(i).getAdInfo().source + " cpm="
                                    + AdManager.cacheRewardVideoAd.get(uadSlot.getSlotId()).get(i).getAdInfo().ratio);
                        } else {
                            AdLog.d("UAD_LOG", "已经缓存max聚合广告，但是连续" + continueNum + "次没有展示max聚合广告,进行刷新缓存");
                        }
                    } else {
                        UnionAdEventTracker.reportCacheTimeout(
                                AdManager.cacheRewardVideoAd.get((uadSlot.getSlotId())).get(i));
                        AdManager.cacheRewardVideoAd.get(uadSlot.getSlotId()).remove(i);
                        AdLog.d("UAD_LOG", "缓存max聚合广告过期，继续缓存");
                        // 删除后下一个元素移到当前位置
                        i--;
                    }
                }

            }
        }
        return needCache;
    }

    /**
     * Walks from the end so a removal only shifts entries already visited, which means no index
     * correction is needed. The method never stops early, so it drops every expired entry even
     * after finding a valid one.
     */
    public static boolean hasValidBiddingVideoCache(long slotId) {
        boolean useCache = false;
        if (AdManager.cacheBiddingVideoAd.size() > 0 && AdManager.cacheBiddingVideoAd.containsKey(slotId) && AdManager.cacheBiddingVideoAd.get(slotId) != null && AdManager.cacheBiddingVideoAd.get(slotId).size() > 0) {
            for (int i = AdManager.cacheBiddingVideoAd.get(slotId).size() - 1; i >= 0; i--) {
                if (AdManager.cacheBiddingVideoAd.get(slotId).get(i).isValid()) {
                    useCache = true;
                } else {
                    UnionAdEventTracker.reportCacheTimeout(
                            AdManager.cacheBiddingVideoAd.get(slotId).get(i));
                    AdManager.cacheBiddingVideoAd.get(slotId).remove(i);
                }

            }
        }
        return useCache;
    }

    /**
     * Same backward prune-and-check as the bidding video check, applied to the bidding splash
     * lists.
     */
    public static boolean hasValidBiddingSplashCache(long slotId) {
        boolean useCache = false;
        if (AdManager.cacheBiddingSplashAd.size() > 0 && AdManager.cacheBiddingSplashAd.containsKey(slotId) && AdManager.cacheBiddingSplashAd.get(slotId) != null && AdManager.cacheBiddingSplashAd.get(slotId).size() > 0) {
            for (int i = AdManager.cacheBiddingSplashAd.get(slotId).size() - 1; i >= 0; i--) {
                if (AdManager.cacheBiddingSplashAd.get(slotId).get(i).isValid()) {
                    useCache = true;
                } else {
                    UnionAdEventTracker.reportCacheTimeout(
                            AdManager.cacheBiddingSplashAd.get(slotId).get(i));
                    AdManager.cacheBiddingSplashAd.get(slotId).remove(i);
                }
            }
        }
        return useCache;
    }

    /**
     * Walks forward instead, so each removal needs the index step-back below to avoid skipping the
     * entry that moves into the freed slot.
     */
    public static boolean hasValidSplashCache(long slotId) {
        boolean useCache = false;
        if (AdManager.cacheSplashAd.size() > 0 && AdManager.cacheSplashAd.containsKey(slotId) && AdManager.cacheSplashAd.get(slotId) != null && AdManager.cacheSplashAd.get(slotId).size() > 0) {
            for (int i = 0; i < AdManager.cacheSplashAd.get(slotId).size(); i++) {
                if (AdManager.cacheSplashAd.get(slotId).get(i).isValid()) {
                    useCache = true;
                } else {
                    UnionAdEventTracker.reportCacheTimeout(
                            AdManager.cacheSplashAd.get(slotId).get(i));
                    AdManager.cacheSplashAd.get(slotId).remove(i);
                    // 删除后下一个元素移到当前位置
                    i--;
                }
            }
        }
        return useCache;
    }

    public static boolean hasValidRewardVideoCache(long slotId) {
        boolean useCache = false;
        if (AdManager.cacheRewardVideoAd.size() > 0 && AdManager.cacheRewardVideoAd.containsKey(slotId) && AdManager.cacheRewardVideoAd.get(slotId) != null && AdManager.cacheRewardVideoAd.get(slotId).size() > 0) {
            // Takes the first element before pruning, so an entry is still available to report
            // after every expired one has been removed.
            Object ad = AdManager.cacheRewardVideoAd.get(slotId).get(0);
            // Backward walk, as in the bidding checks, so removals need no index correction.
            for (int i = AdManager.cacheRewardVideoAd.get(slotId).size() - 1; i >= 0; i--) {
                if (AdManager.cacheRewardVideoAd.get(slotId).get(i).isValid()) {
                    useCache = true;
                } else {
                    UnionAdEventTracker.reportCacheTimeout(
                            AdManager.cacheRewardVideoAd.get(slotId).get(i));
                    AdManager.cacheRewardVideoAd.get(slotId).remove(i);
                }
            }

            // Any exception in the timeout report is swallowed; for example, a null AdInfo on a
            // typed ad makes the priceHigh assignment throw, and then no event is sent.
            try {
                // The extra timeout event is sent only when pruning left no valid entry for the
                // slot.
                if (!useCache) {
                    AdInfo adInfo = null;
                    if (ad != null && ad instanceof UnionRewardVideoAd) {
                        adInfo = ((UnionRewardVideoAd) ad).getAdInfo();
                        if (adInfo != null) {
                            AdLog.d("UAD_LOG", "UnionAdTracker adShowTimeout UnionRewardVideoAd 缓存广告过期，slot_id:" + adInfo.slotId + " adInfo:" + adInfo.extra);
                        }
                        // Copies the ad's cache time into priceHigh so that it travels in the
                        // parameters built for the event.
                        adInfo.priceHigh = ((UnionRewardVideoAd) ad).getCacheTime();
                    }
                    if (ad != null && ad instanceof UnionSplashAd) {
                        adInfo = ((UnionSplashAd) ad).getAdInfo();
                        if (adInfo != null) {
                            AdLog.d("UAD_LOG", "UnionAdTracker adShowTimeout  UnionSplashAd 缓存广告过期，slot_id:" + adInfo.slotId + " adInfo:" + adInfo.extra);
                        }
                        adInfo.priceHigh = ((UnionSplashAd) ad).getCacheTime();
                    }
                    // The list may also hold bare AdInfo objects; that case reports the object as
                    // it is, with no cache time copied.
                    if (ad != null && ad instanceof AdInfo) {
                        adInfo = (AdInfo) ad;
                        if (adInfo != null) {
                            AdLog.d("UAD_LOG", "UnionAdTracker adShowTimeout AdInfo 缓存广告过期，slot_id:" + adInfo.slotId + " adInfo:" + adInfo.extra);
                        }
                    }

                    // adInfo stays null when the first element matches none of the three checked
                    // types, and it is passed to buildAdInfoParams unchanged.
                    ReportHandler.onEvent("ad_show_timeout", UnionAdEventTracker.buildAdInfoParams(adInfo));
                }
            } catch (Exception ignored) {
            }
        }
        return useCache;
    }
}

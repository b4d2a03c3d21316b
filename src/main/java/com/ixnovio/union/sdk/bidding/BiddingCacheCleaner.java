/*
 * Removes spent or unusable rewarded-video ads from the static per-slot caches held in AdManager.
 * removeShownRewardAd picks which cache to trim from the ad's priceLow marker. A value of "2",
 * which ThirdBiddingAdSelector sets on a winning bidding ad, sends the call to
 * removeNonCachedBiddingAds; any other value drops the head of the waterfall list.
 * removeNonCachedBiddingAds can also be called on its own, and it keeps only bidding ads that
 * carry AdCacheHelper.cachedFlag and still report isValid().
 */
package com.ixnovio.union.sdk.bidding;

import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.util.AdLog;

/**
 * bidding广告缓存清理器
 */
public final class BiddingCacheCleaner {

    /**
     * 从缓存中移除激励视频广告：竞价广告清理未标记缓存，瀑布流广告移除首位
     * @param networkRewardVideoAd 广告
     * @param slotId 广告位ID
     */
    public static void removeShownRewardAd(UnionRewardVideoAd networkRewardVideoAd, long slotId) {
        try {
            // A null ad, null ad info or missing slot list throws here or below, the empty catch
            // absorbs it, and the caches are then left as they were.
            if ("2".equals(networkRewardVideoAd.getAdInfo().priceLow)) {
                for (int i = 0; i < AdManager.cacheBiddingVideoAd.get(slotId).size(); i++) {
                    AdLog.log("UAD_LOG", slotId + "->第三方bidding列表的 cpm=" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getCpm() + " cacheTime=" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getCacheTime());
                }
                // 清除没有缓存标记的竞价广告
                removeNonCachedBiddingAds(slotId);
            } else {
                for (int i = 0; i < AdManager.cacheRewardVideoAd.get(slotId).size(); i++) {
                    AdLog.log("UAD_LOG", slotId + "->瀑布流列表的 cpm=" + AdManager.cacheRewardVideoAd.get(slotId).get(i).getCpm() + " cacheTime=" + AdManager.cacheRewardVideoAd.get(slotId).get(i).getCacheTime());
                }
                // 移除瀑布流缓存首位
                AdManager.cacheRewardVideoAd.get(networkRewardVideoAd.getAdInfo().slotId).remove(0);
            }

        } catch (Exception e) {

        }
    }

    /**
     * 清除没有缓存标记或已失效的竞价广告
     * @param slotId 广告位ID
     */
    public static void removeNonCachedBiddingAds(long slotId) {
        try {
            // A slot with no list, a null list or an empty list is skipped without logging.
            if (AdManager.cacheBiddingVideoAd.containsKey(slotId) && AdManager.cacheBiddingVideoAd.get(slotId) != null &&
                    AdManager.cacheBiddingVideoAd.get(slotId).size() > 0) {
                AdLog.log("UAD_BIDDING_CACHE_LOG", "启动bidding请求,cacheBiddingVideoAd.size:" + AdManager.cacheBiddingVideoAd.get(slotId).size() + ",删掉没有标记的bidding广告位");
                // Walks from the last index down so that remove(i) only shifts entries already
                // visited; with [a, b, c] and b removed, c has already been checked.
                for (int i = AdManager.cacheBiddingVideoAd.get(slotId).size() - 1; i >= 0; i--) {
                    // An entry survives only if its interactionType equals
                    // AdCacheHelper.cachedFlag and isValid() is also true; failing either check
                    // drops it.
                    if (AdCacheHelper.cachedFlag == AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().interactionType &&
                            AdManager.cacheBiddingVideoAd.get(slotId).get(i).isValid()) {
                        AdLog.log("UAD_BIDDING_CACHE_LOG", "比价结束，保留bidding缓存标记：cpm=" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().ratio
                                + " source:" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().source + " unitId=" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().unitId
                                + " 标记:" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().interactionType);
                    } else {
                        AdLog.log("UAD_BIDDING_CACHE_LOG", "比价结束，清除bidding非缓存标记:cpm=" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().ratio
                                + " source:" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().source + " unitId=" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().unitId
                                + " 标记:" + AdManager.cacheBiddingVideoAd.get(slotId).get(i).getAdInfo().interactionType);
                        AdManager.cacheBiddingVideoAd.get(slotId).remove(i);
                    }

                }
                AdLog.log("UAD_BIDDING_CACHE_LOG", "删除非缓存标记bidding广告位后,cacheBiddingVideoAd.size:" + AdManager.cacheBiddingVideoAd.get(slotId).size());
            }
        } catch (Exception e) {
            AdLog.logError("UAD_BIDDING_CACHE_LOG", "removeNCacheBiddingRewardAd Exception:" + e.getMessage());
        }
    }
}

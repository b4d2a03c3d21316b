/*
 * Decides whether a cached third-party bidding ad beats the regular choice for a slot, and sends
 * the win and loss notices that follow. For rewarded video, the head of
 * AdManager.cacheBiddingVideoAd is compared with the passed waterfall ad, or with the ADX average
 * cpm when none is passed. A winner is marked with priceLow "2" so BiddingCacheCleaner later trims
 * the bidding cache. For splash, the bidding and waterfall caches are merged, bigo entries are
 * notified, the bidding splash cache is cleared and the top ad is returned. Both methods mutate
 * the shared static caches.
 */
package com.ixnovio.union.sdk.bidding;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.adapter.BigoAdHelper;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.CpmComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 第三方竞价广告选择器
 */
public final class ThirdBiddingAdSelector {

    /**
     * 从第三方竞价广告中选择最优激励视频广告
     * @param finalslotId 广告位ID
     * @param top 瀑布流首位广告
     * @return 竞胜的第三方竞价广告，否则返回传入的广告
     */
    public static UnionRewardVideoAd getThirdBiddingRewardAd(long finalslotId, UnionRewardVideoAd top) {
        try {
            // 判断竞价广告容器是否有值
            boolean hasBiddingRewardAd = AdCacheHelper.hasValidBiddingVideoCache(finalslotId);

            // Without a valid bidding cache (per AdCacheHelper), the method skips all notices and
            // returns the waterfall ad unchanged at the end.
            if (hasBiddingRewardAd) {
                // reward is the price the winner is told it beat: the waterfall ad by default,
                // swapped below for the second bidding ad when that one outbids it.
                UnionRewardVideoAd reward = top;

                // Runs before any index is read, so the comparisons below work on the list as this
                // call leaves it.
                AdCacheHelper.processBiddingCache(finalslotId);

                // 与瀑布流首位比价
                if (top != null &&
                        AdManager.cacheBiddingVideoAd.get(finalslotId).get(0) != null
                        && AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getCpm() > top.getAdInfo().ratio) {
                    // Reached when the bidding head's getCpm() is above the waterfall ratio, for
                    // example a head of 12 against a top of 10; a head of 8 falls to the else
                    // branch.
                    AdLog.log("UAD_BIDDING_CACHE_LOG", "与传的瀑布流首位进行比价,对bid缓存队列标记后进行比价，队列第一个数据cpm:" +
                            AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getCpm());

                    double topCpm = top.getAdInfo().ratio;
                    // With bids [12, 11] and a top of 10, the second bid (11) becomes reward; with
                    // [12, 9], reward stays the waterfall ad at 10.
                    if (AdManager.cacheBiddingVideoAd.get(finalslotId).size() >= 2) {
                        if (topCpm < AdManager.cacheBiddingVideoAd.get(finalslotId).get(1).getAdInfo().ratio) {
                            reward = AdManager.cacheBiddingVideoAd.get(finalslotId).get(1);
                        }
                    }
                    if (AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getAdInfo() != null) {
                        // Index 0 gets the win notice with reward as the runner-up, and every
                        // other index i gets a loss notice naming the head as the winner.
                        for (int i = 0; i < AdManager.cacheBiddingVideoAd.get(finalslotId).size(); i++) {
                            if (i == 0) {
                                AdBiddingNotifyManager.sendWinNotification(finalslotId, reward);
                            } else {
                                AdBiddingNotifyManager.sendLossNotification(finalslotId, i, AdManager.cacheBiddingVideoAd.get(finalslotId).get(0));
                            }
                        }
                    }

                    AdLog.log("UAD_BIDDING_CACHE_LOG", "第三方SDK竞价CPM=" + AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getCpm()
                            + " 非竞价CPM=" + top.getCpm());
                    AdLog.logError("UAD_BIDDING_CACHE_LOG", "第三方SDK竞价成功，展示第三方竞价广告");
                    // The "2" marker makes BiddingCacheCleaner.removeShownRewardAd clear the
                    // bidding cache rather than the waterfall list once this ad is shown.
                    AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getAdInfo().priceLow = "2";

                    AdLog.log("UAD_BIDDING_CACHE_LOG", "与传的瀑布流首位进行比价,竞胜的是：" + AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getAdInfo().source +
                            " cpm:" + AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getAdInfo().ratio +
                            " unitId:" + AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getAdInfo().unitId +
                            " Wf_switch:" + AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getAdInfo().priceLow);


                    return AdManager.cacheBiddingVideoAd.get(finalslotId).get(0);
                }else {
                    // This branch is also reached when a waterfall ad was passed but lost; avgCpm
                    // is fetched either way, but only the top == null case uses it.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(finalslotId);
                    AdLog.log("UAD_BIDDING_CACHE_LOG", "bidding无缓存时，bidding与线上avgCpm进行比价,avgCpm:" + avgCpm + " bidCpm:" + AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getCpm());
                    // 没有瀑布流广告时与线上平均cpm比价
                    if (top == null && AdManager.cacheBiddingVideoAd.get(finalslotId).get(0) != null
                            && (AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getCpm() > avgCpm && avgCpm > 0)) {
                        // With no waterfall ad, the head wins only if avgCpm is positive and below
                        // its cpm, for example an average of 5 against a head of 7; an average of
                        // 0 sends every bid to the loss path.
                        AdLog.log("UAD_GDT_BIDDING_LOG", "与线上竞价，线上平均cpm=" + avgCpm);
                        if (AdManager.cacheBiddingVideoAd.get(finalslotId).size() >= 2) {
                            // Same runner-up rule as the waterfall path, with avgCpm standing in
                            // for the waterfall price.
                            if (avgCpm < AdManager.cacheBiddingVideoAd.get(finalslotId).get(1).getAdInfo().ratio) {
                                reward = AdManager.cacheBiddingVideoAd.get(finalslotId).get(1);
                            }
                        }
                        for (int i = 0; i < AdManager.cacheBiddingVideoAd.get(finalslotId).size(); i++) {
                            if (i == 0) {
                                AdBiddingNotifyManager.sendWinNotification(finalslotId, reward);

                            } else {
                                AdBiddingNotifyManager.sendLossNotification(finalslotId, i, AdManager.cacheBiddingVideoAd.get(finalslotId).get(0));
                            }
                        }

                        AdLog.log("UAD_GDT_BIDDING_LOG", "第三方SDK竞价CPM=" + AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getCpm() + " 线上平均cpm=" + avgCpm);
                        // Same "2" marker as the waterfall-win path, for the same later cleanup.
                        AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getAdInfo().priceLow = "2";

                        AdLog.log("UAD_BIDDING_CACHE_LOG", "bidding无缓存时，bidding与线上avgCpm进行比价,竞胜的是：" + AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getAdInfo().source +
                                " unitId:" + AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getAdInfo().unitId +
                                " cpm:" + AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getAdInfo().ratio +
                                " Wf_switch:" + AdManager.cacheBiddingVideoAd.get(finalslotId).get(0).getAdInfo().priceLow);

                        return AdManager.cacheBiddingVideoAd.get(finalslotId).get(0);
                    } else {

                        if (top == null) {
                            AdLog.log("UAD_BIDDING_CACHE_LOG", "与线上通跑广告竞价失败");
                        } else {
                            AdLog.log("UAD_BIDDING_CACHE_LOG", "与瀑布流竞价失败");
                        }
                        // Every cached bid, the head included, is sent a loss naming top as the
                        // winner, and top is null when no waterfall ad was passed.
                        for (int i = 0; i < AdManager.cacheBiddingVideoAd.get(finalslotId).size(); i++) {
                            AdLog.log("UAD_BIDDING_CACHE_LOG", "比价都失败了，直接进行竞败上报处理。。。");
                            AdBiddingNotifyManager.sendLossNotification(finalslotId, i, top);

                        }
                        return top;
                    }
                }
            }
            return top;
        } catch (Exception e) {
            AdLog.logError("UAD_GDT_BIDDING_LOG", "getThridBiddingRewardAd error:" + e.getMessage());
            // Any exception, such as get(0) on an empty list, falls back to returning the
            // waterfall ad.
            return top;
        }
    }


    /**
     * 获取竞价开屏广告，bigo、pgl
     */
    public static UnionSplashAd getThirdBiddingSplashAd(long finalSlotId, boolean isCallbackTimeOver) {
        // 竞价与瀑布流开屏缓存的合并列表
        List<UnionSplashAd> biddingList = new ArrayList<>();

        // Each cache is added only when its AdCacheHelper check passes, so a slot with neither
        // cache leaves biddingList empty.
        try {
            // 判断竞价广告容器是否有值
            boolean hasBiddingRewardAd = AdCacheHelper.hasValidBiddingSplashCache(finalSlotId);
            // 判断瀑布流缓存容器是否有值
            boolean hasRewardAd = AdCacheHelper.hasValidSplashCache(finalSlotId);

            if (hasBiddingRewardAd) {
                biddingList.addAll(AdManager.cacheBiddingSplashAd.get(finalSlotId));
            }
            if (hasRewardAd) {
                biddingList.addAll(AdManager.cacheSplashAd.get(finalSlotId));
            }

            // 广告列表按cpm排序，首位为最高cpm
            Collections.sort(biddingList, new CpmComparator());
            AdLog.log("UAD_LOG", "遍历开屏缓存size:" + biddingList.size() + " isCallbackSplash:" + isCallbackTimeOver);
            for (int i = 0; i < biddingList.size(); i++) {

                AdLog.log("UAD_LOG", "遍历开屏缓存 source:" + biddingList.get(i).getAdInfo().source + " unitId:" + biddingList.get(i).getAdInfo().unitId
                        + " cpm:" + biddingList.get(i).getAdInfo().ratio + " wf_switch:" + biddingList.get(i).getAdInfo().priceLow);


            }
        } catch (Exception e) {

        }

        //有回调情况,竞败发送给bigo
        try {
            // 有回调时只向bigo回传竞败，不返回广告
            if (isCallbackTimeOver) {
                // cpm最高的广告
                UnionSplashAd unionSplashAd = biddingList.get(0);
                if (biddingList.size() == 1) {
                    unionSplashAd.getAdInfo().ratio = unionSplashAd.getAdInfo().ratio;
                }

                // An empty biddingList makes get(0) above throw; the exception is caught below,
                // and the method then returns null, just as it does when this path succeeds. Each
                // bigo entry in the bidding cache gets a loss notice naming the merged head as the
                // winner, and pgl entries get nothing.
                for (int i = 0; i < AdManager.cacheBiddingSplashAd.get(finalSlotId).size(); i++) {
                    if ("bigo".equals(AdManager.cacheBiddingSplashAd.get(finalSlotId).get(i).getAdInfo().source)) {
                        AdLog.log("UAD_LOG", "开屏有回调,超时回传bigo竞败");
                        BigoAdHelper.sendLossNotification(finalSlotId, unionSplashAd, AdManager.cacheBiddingSplashAd.get(finalSlotId).get(i));

                    } else if ("pgl".equals(AdManager.cacheBiddingSplashAd.get(finalSlotId).get(i).getAdInfo().source)) {
                        // pgl暂不处理
                    }

                }
                AdLog.log("UAD_LOG", "isCallbackSplash getThridBiddingSplashAd 开屏最高cpm:" + biddingList.get(0).getAdInfo().ratio + " Source:" + biddingList.get(0).getAdInfo().source);
                return null;
            }

            // 判断合并后的开屏广告列表是否有值
            if (biddingList.size() > 0) {

                // secondSplashAd is the runner-up price for a bigo win: the second merged entry,
                // or the head itself when the list holds one ad.
                UnionSplashAd secondSplashAd = biddingList.get(0);

                if (biddingList.size() >= 2) {

                    secondSplashAd = biddingList.get(1);
                }

                // The null check in the loop condition lets a slot with only waterfall splash ads
                // skip notifications entirely.
                for (int i = 0; AdManager.cacheBiddingSplashAd.get(finalSlotId) != null && i < AdManager.cacheBiddingSplashAd.get(finalSlotId).size(); i++) {
                    // Only bidding-cache index 0 can win, and only when the merged head carries
                    // priceLow "2". Otherwise each bigo entry, index 0 included, is told it lost
                    // to the merged head.
                    if (i == 0 && "2".equals(biddingList.get(0).getAdInfo().priceLow)) {
                        if ("bigo".equals(AdManager.cacheBiddingSplashAd.get(finalSlotId).get(i).getAdInfo().source)) {
                            AdLog.log("UAD_LOG", "开屏没回调bigo竞胜");

                            UnionSplashAd splashAd = AdManager.cacheBiddingSplashAd.get(finalSlotId).get(i);
                            try {
                                AdLog.log("UAD_LOG", "bigo splashAd sendWinNotification unionSplashAd source：" + splashAd.getAdInfo().source + " unitId:" + splashAd.getAdInfo().unitId + " cpm:" + splashAd.getAdInfo().ratio + "  secondSplashAd source:" + secondSplashAd.getAdInfo().source + " unitId:" + secondSplashAd.getAdInfo().unitId + " cpm:" + secondSplashAd.getAdInfo().ratio);
                                if (splashAd !=null && splashAd.getAdInfo() !=null) {

                                    // 广告竞价竞胜通知
                                    if (null != splashAd.getSplashBigoAd()) {

                                        if (secondSplashAd != null) {
                                            // Passes secondSplashAd's ratio and source as the
                                            // price and bidder the winner beat.
                                            splashAd.getSplashBigoAd().getBid().notifyWin(secondSplashAd.getAdInfo().ratio, secondSplashAd.getAdInfo().source);

                                        } else {
                                            double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(finalSlotId);
                                            splashAd.getSplashBigoAd().getBid().notifyWin(avgCpm, "other");
                                        }


                                    }

                                    // 上报广告bidding竞胜比价信息
                                    try {

                                        AdInfo splashAdinfo = splashAd.getAdInfo();
                                        // The win report has its own try, so a reporting failure
                                        // is logged and reported as a bid error while the loop
                                        // goes on.
                                        UnionAdEventTracker.reportThirdBidCompare("bigo", finalSlotId, splashAdinfo, secondSplashAd, "third_bidding_win");
                                    } catch (Exception e) {
                                        AdLog.log("UAD_LOG", "bigo splashAd sendWinNotification Exception：" + e.getMessage());
                                        UnionAdEventTracker.reportThirdBidError("bigo", finalSlotId, "third_bidding_win", e.getLocalizedMessage());
                                    }
                                }
                            } catch (Exception e) {
                                AdLog.log("UAD_LOG", "bigo splashAd sendWinNotification Exception：" + e.getMessage());
                                UnionAdEventTracker.reportThirdBidError("bigo", finalSlotId, "third_bidding_win", e.getLocalizedMessage());
                            }


                        } else if (("pgl").equals(AdManager.cacheBiddingSplashAd.get(finalSlotId).get(i).getAdInfo().source)) {
                            // pgl暂不处理
                        }
                    } else {
                        if ("bigo".equals(AdManager.cacheBiddingSplashAd.get(finalSlotId).get(i).getAdInfo().source)) {
                            AdLog.log("UAD_LOG", "开屏没回调bigo竞败");
                            BigoAdHelper.sendLossNotification(finalSlotId, biddingList.get(0), AdManager.cacheBiddingSplashAd.get(finalSlotId).get(i));
                        } else if ("pgl".equals(AdManager.cacheBiddingSplashAd.get(finalSlotId).get(i).getAdInfo().source)) {
                            // pgl暂不处理
                        }
                    }
                }

                AdLog.log("UAD_LOG", "no isCallbackSplash getThirdBiddingSplashAd 开屏最高cpm:" + biddingList.get(0).getAdInfo().ratio + " Source:" + biddingList.get(0).getAdInfo().source);
                // The bidding splash cache is emptied after every non-callback round with ads,
                // whether its entries won or lost.
                if (AdManager.cacheBiddingSplashAd.containsKey(finalSlotId)) {
                    AdManager.cacheBiddingSplashAd.get(finalSlotId).clear();
                }
                // wf_switch为1时移除瀑布流缓存首位广告
                if ("1".equals(biddingList.get(0).getAdInfo().priceLow)) {
                    if (AdManager.cacheSplashAd.containsKey(finalSlotId) && AdManager.cacheSplashAd.get(finalSlotId) != null &&
                            AdManager.cacheSplashAd.get(finalSlotId).size() > 0) {
                        AdManager.cacheSplashAd.get(finalSlotId).remove(0);

                    }
                }
                return biddingList.get(0);
            }
        } catch (Exception e) {
            AdLog.logError("UAD_LOG", "getThirdBiddingSplashAd error:" + e.getMessage());

        }

        //除了回调后其他情况都正常返回
        if (biddingList.size() > 0 && !isCallbackTimeOver) {
            return biddingList.get(0);
        }

        return null;
    }
}

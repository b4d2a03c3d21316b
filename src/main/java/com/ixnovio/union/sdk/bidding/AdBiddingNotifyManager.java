/*
 * Sends bidding win and loss notices to third-party ad network SDKs for ads cached per ADX
 * position in AdManager.cacheBiddingVideoAd, then records each outcome through
 * UnionAdEventTracker. sendWinNotification always acts on the entry at index 0. It first sets that
 * entry's interactionType to AdCacheHelper.notCachedFlag, then branches on the entry's source
 * string: "bigo", "pgl", "inmb" or "mtg". sendLossNotification acts on the entry at positionIndex
 * and reports only when its interactionType already equals notCachedFlag, so the flag is the state
 * the two methods share. Any other source string gets no notice and no report.
 */
package com.ixnovio.union.sdk.bidding;

import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.log.AdLog;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;

/**
 * 三方竞价结果（竞胜/竞败）通知上报
 */
public final class AdBiddingNotifyManager {


    /**
     * Takes the competing ad as the second price the winner is told about; a null ad makes the
     * bigo and pgl branches use the position's average CPM instead. A missing list or an empty
     * list for the position throws in the log statement below, and the outer catch only logs it.
     */
    public static void sendWinNotification(long adxPositionId, UnionRewardVideoAd ad) {
        try {
            // 缓存标记作竞胜上报，首位改为非标记
            AdLog.info("UAD_BIDDING_CACHE_LOG", "sendWinNotification 缓存标记作竞胜上报,首位将其改为非标记" + "source:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0).getAdInfo().source
                    + " cpm:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0).getAdInfo().ratio
                    + " unitId:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0).getAdInfo().unitId
                    + " Wf_switch:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0).getAdInfo().priceLow
            );
            // Runs before the source dispatch, so the flag change stays even if a network call
            // below throws. Once it is set, sendLossNotification will no longer skip this entry.
            AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0).getAdInfo().interactionType = AdCacheHelper.notCachedFlag;
            if ("bigo".equals(AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0).getAdInfo().source)) {
                UnionRewardVideoAd bigoAd = AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0);

                try {
                    if (bigoAd != null && bigoAd.getAdInfo() != null) {
                        double winCpm = bigoAd.getAdInfo().ratio;
                        AdLog.info("UAD_GDT_BIDDING_LOG", "Bigo sendWinNotification win=" + winCpm);

                        // S2S 竞价结果通知（发送Win通知）
                        if (bigoAd.getRewardVideoAd() != null) {
                            // The rival's ratio and source go to the bigo bid as the price that
                            // was beaten. When there is no rival, the average CPM is sent with the
                            // source label "other".
                            if (ad != null) {
                                bigoAd.getRewardVideoAd().getBid().notifyWin(ad.getAdInfo().ratio, ad.getAdInfo().source);
                            } else {
                                //如果传参广告数据为空，使用AvgCpm
                                double cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(adxPositionId);
                                bigoAd.getRewardVideoAd().getBid().notifyWin(cpm, "other");
                            }
                        } else if (bigoAd.getInterstitialAd() != null) {
                            if (ad != null) {
                                bigoAd.getInterstitialAd().getBid().notifyWin(ad.getAdInfo().ratio, ad.getAdInfo().source);
                            } else {
                                //如果传参广告数据为空，使用AvgCpm
                                double cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(adxPositionId);
                                bigoAd.getInterstitialAd().getBid().notifyWin(cpm, "other");
                            }
                        }

                        // Argument order on a win is the cached winner's info first, then the
                        // rival ad. The loss path passes the rival's info first and the cached
                        // loser second.
                        UnionAdEventTracker.reportThirdBidCompare("bigo", adxPositionId, bigoAd.getAdInfo(), ad, "third_bidding_win");
                    }
                } catch (Exception bigoException) {
                    // Errors from the bigo SDK call go to the event tracker under the bigo source.
                    // Control then leaves the method normally.
                    UnionAdEventTracker.reportThirdBidError("bigo", adxPositionId, "third_bidding_win", bigoException.getLocalizedMessage());
                }
            } else if ("pgl".equals(AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0).getAdInfo().source)) {
                UnionRewardVideoAd pglAd = AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0);
                try {
                    if (pglAd != null && pglAd.getAdInfo() != null) {
                        double winCpm = pglAd.getAdInfo().ratio;
                        // Starts as the position's average CPM and is replaced by the rival's
                        // ratio whenever a rival is given. Example: with an average of 1.5 and a
                        // rival ratio of 2.0, win(2.0) is sent.
                        double second_cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(adxPositionId);
                        if (ad != null) {
                            second_cpm = ad.getAdInfo().ratio;
                        }
                        AdLog.info("UAD_GDT_BIDDING_LOG", "pag sendWinNotification win=" + winCpm + " second-cpm:" + second_cpm);
                        AdLog.info("UAD_LOG", "pag sendWinNotification win=" + winCpm + " second-cpm:" + second_cpm);

                        // S2S 竞价结果通知（发送Win通知）
                        if (pglAd.getPAGRewardedAd() != null) {
                            // The PAG win call carries only the second price, with no rival
                            // source.
                            pglAd.getPAGRewardedAd().win(second_cpm);
                        } else if (pglAd.getPAGInterstitialAd() != null) {
                            pglAd.getPAGInterstitialAd().win(second_cpm);
                        }

                        UnionAdEventTracker.reportThirdBidCompare("pgl", adxPositionId, pglAd.getAdInfo(), ad, "third_bidding_win");
                    }
                } catch (Exception gdtException) {
                    AdLog.info("UAD_LOG", "pag竞价成功上报出错：" + gdtException.getMessage());
                    UnionAdEventTracker.reportThirdBidError("pgl", adxPositionId, "third_bidding_win", gdtException.getLocalizedMessage());
                }
            } else if ("inmb".equals(AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0).getAdInfo().source)) {
                // InMobi gets no SDK call on a win, only a log line and a tracker report. This
                // branch has no inner try, so an exception here reaches the outer catch and is
                // only logged.
                UnionRewardVideoAd inAd = AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0);

                if (inAd != null && inAd.getAdInfo() != null) {
                    double ecpm = inAd.getAdInfo().ratio;
                    AdLog.info("UAD_GDT_BIDDING_LOG", "Inmobi sendWinNotification winCpm=" + ecpm);

                    UnionAdEventTracker.reportThirdBidCompare("inmb", adxPositionId, inAd.getAdInfo(), ad, "third_bidding_win");
                }

            } else if ("mtg".equals(AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0).getAdInfo().source)) {
                UnionRewardVideoAd mtgAd = AdManager.cacheBiddingVideoAd.get(adxPositionId).get(0);
                try {
                    if (null != mtgAd && mtgAd.getAdInfo() != null) {
                        double bidPrice = mtgAd.getAdInfo().ratio;
                        if (mtgAd.getBidResponsed() != null) {
                            AdLog.info("UAD_GDT_BIDDING_LOG", "mtg sendWinNotification win=" + bidPrice);
                            // The mtg win notice carries the context but no price. It is sent only
                            // when a bid response object is present, and the tracker report
                            // follows either way.
                            mtgAd.getBidResponsed().sendWinNotice(AdTool.getAdTool().getContext());
                        }
                        UnionAdEventTracker.reportThirdBidCompare("mtg", adxPositionId, mtgAd.getAdInfo(), ad, "third_bidding_win");
                    }
                } catch (Exception gdtException) {
                    UnionAdEventTracker.reportThirdBidError("mtg", adxPositionId, "third_bidding_win", gdtException.getLocalizedMessage());
                }
            }

        } catch (Exception e) {
            // Catches lookup failures such as a missing list or an empty list. Because these
            // happen before any branch runs, nothing is sent to an SDK or to the tracker.
            AdLog.error("UAD_BIDDING_CACHE_LOG", "AdBiddingNotifyManager sendWinNotification Exception:" + e.getMessage());
        }
    }

    /**
     * positionIndex selects which cached entry lost. ad is the winner whose price is reported to
     * it, and a null winner makes bigo and pgl fall back to the average CPM.
     */
    public static void sendLossNotification(long adxPositionId, int positionIndex, UnionRewardVideoAd ad) {
        try {
            // 作缓存标记的广告暂不作竞败上报
            if (AdCacheHelper.notCachedFlag != AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().interactionType) {
                AdLog.info("UAD_BIDDING_CACHE_LOG", "缓存标记暂不作竞败上报，" + "source:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().source
                        + " cpm:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().ratio
                        + " unitId:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().unitId);
                AdLog.info("UAD_BIDDING_CACHE_LOG", "队列中作缓存标记被保留的数据有：" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().source
                        + " unitId:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().unitId
                        + " cpm:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().ratio
                        + " Wf_switch:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().priceLow);
                return;
            }
            AdLog.info("UAD_BIDDING_CACHE_LOG", "sendLossNotification 非缓存标记作竞败上报" + "source:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().source
                    + " cpm:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().ratio
                    + " unitId:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().unitId
                    + " Wf_switch:" + AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().priceLow
            );
            if ("bigo".equals(AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().source)) {
                UnionRewardVideoAd bigoAd = AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex);

                try {
                    // instanceof is false only for null, so this passes whenever either ad or
                    // bigoAd is non-null.
                    if (ad instanceof UnionRewardVideoAd || bigoAd instanceof UnionRewardVideoAd) {
                        // 当前被比出局广告上报优胜广告价格
                        if (ad != null && ad.getAdInfo() != null) {
                            // The losing bigo bid is told the winner's ratio and source, with loss
                            // reason 101 on both the rewarded and the interstitial object.
                            double ecpm = ad.getAdInfo().ratio;
                            if (bigoAd.getRewardVideoAd() != null) {
                                AdLog.info("UAD_GDT_BIDDING_LOG", "bigo RewardVideoAd endLossNotification ecpm=" + ecpm);
                                bigoAd.getRewardVideoAd().getBid().notifyLoss(ecpm, ad.getAdInfo().source, 101);
                            } else if (bigoAd.getInterstitialAd() != null) {
                                AdLog.info("UAD_GDT_BIDDING_LOG", "bigo InterstitialAd sendLossNotification ecpm=" + ecpm);
                                bigoAd.getInterstitialAd().getBid().notifyLoss(ecpm, ad.getAdInfo().source, 101);
                            }

                            // The winner's info comes first here and the losing cached ad second,
                            // the reverse of the win path.
                            UnionAdEventTracker.reportThirdBidCompare("bigo", adxPositionId, ad.getAdInfo(), bigoAd, "third_bidding_loss");
                        } else { //若传参为空，取AvgCpm
                            // Without a winner, the position's average CPM is sent with the source
                            // "other", and no tracker comparison is recorded.
                            double cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(adxPositionId);
                            if (bigoAd.getRewardVideoAd() != null) {
                                AdLog.info("UAD_GDT_BIDDING_LOG", "bigo RewardVideoAd endLossNotification avgCpm=" + cpm);
                                bigoAd.getRewardVideoAd().getBid().notifyLoss(cpm, "other", 101);
                            } else if (bigoAd.getInterstitialAd() != null) {
                                AdLog.info("UAD_GDT_BIDDING_LOG", "bigo InterstitialAd sendLossNotification avgCpm=" + cpm);
                                bigoAd.getInterstitialAd().getBid().notifyLoss(cpm, "other", 101);
                            }
                        }
                    }

                } catch (Exception e) {
                    AdLog.error("UAD_GDT_BIDDING_LOG", "gdt sendLossNotification error=" + e.getMessage());
                    UnionAdEventTracker.reportThirdBidError("bigo", adxPositionId, "third_bidding_loss", e.getLocalizedMessage());
                }
            } else if ("pgl".equals(AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().source)) {
                UnionRewardVideoAd pglAd = AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex);
                try {
                    if (ad instanceof UnionRewardVideoAd || pglAd instanceof UnionRewardVideoAd) {
                        // 当前被比出局广告上报优胜广告价格
                        if (ad != null && ad.getAdInfo() != null) {
                            double ecpm = ad.getAdInfo().ratio;
                            AdLog.info("UAD_GDT_BIDDING_LOG", "pgl sendLossNotification loss=" + ecpm);
                            AdLog.info("UAD_LOG", "pgl sendLossNotification loss=" + ecpm);
                            // S2S 竞价结果通知（发送loss通知）
                            if (pglAd.getPAGRewardedAd() != null) {
                                // PAG loss takes the reason as the string "102", followed by the
                                // winner's source. The win call, by contrast, takes only a price.
                                pglAd.getPAGRewardedAd().loss(ecpm, "102", ad.getAdInfo().source);
                            } else if (pglAd.getPAGInterstitialAd() != null) {
                                pglAd.getPAGInterstitialAd().loss(ecpm, "102", ad.getAdInfo().source);
                            }

                            UnionAdEventTracker.reportThirdBidCompare("pgl", adxPositionId, ad.getAdInfo(), pglAd, "third_bidding_loss");
                        } else { //若传参为空，取AvgCpm
                            // The same average-CPM fallback as bigo, with the source "other". It
                            // is used only when the winner is null or has no ad info.
                            double cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(adxPositionId);
                            if (pglAd.getPAGRewardedAd() != null) {
                                AdLog.info("UAD_LOG", "pgl RewardVideoAd endLossNotification avgCpm=" + cpm);
                                pglAd.getPAGRewardedAd().loss(cpm, "102", "other");
                            } else if (pglAd.getPAGInterstitialAd() != null) {
                                AdLog.info("UAD_LOG", "pgl InterstitialAd sendLossNotification avgCpm=" + cpm);
                                pglAd.getPAGInterstitialAd().loss(cpm, "102", "other");
                            }
                        }
                    }
                } catch (Exception gdtException) {
                    AdLog.info("UAD_LOG", "pag竞价失败上报出错：" + gdtException.getMessage());
                    UnionAdEventTracker.reportThirdBidError("pgl", adxPositionId, "third_bidding_loss", gdtException.getLocalizedMessage());
                }
            } else if ("inmb".equals(AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().source)) {
                // InMobi loss makes no SDK call and only records a comparison, and only when a
                // winner with ad info is given. Exceptions in this branch are caught without being
                // logged or reported.
                UnionRewardVideoAd inAd = AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex);
                try {
                    if (ad != null && ad.getAdInfo() != null) {
                        double lossCpm = ad.getAdInfo().ratio;
                        AdLog.info("UAD_GDT_BIDDING_LOG", "Inmobi sendLossNotification lossCpm=" + lossCpm);

                        // InMobi 竞败上报
                        UnionAdEventTracker.reportThirdBidCompare("inmb", adxPositionId, ad.getAdInfo(), inAd, "third_bidding_loss");
                    }
                } catch (Exception inMobiException) {
                }
            } else if ("mtg".equals(AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex).getAdInfo().source)) {
                UnionRewardVideoAd mtgAd = AdManager.cacheBiddingVideoAd.get(adxPositionId).get(positionIndex);
                try {
                    if (ad instanceof UnionRewardVideoAd || mtgAd instanceof UnionRewardVideoAd) {
                        // Unlike bigo and pgl, mtg needs the cached loser's own info here, not the
                        // winner's. The value it logs is the loser's own ratio.
                        if (mtgAd != null && mtgAd.getAdInfo() != null) {
                            if (mtgAd.getBidResponsed() != null) {
                                double ecpm = mtgAd.getAdInfo().ratio;
                                AdLog.info("UAD_GDT_BIDDING_LOG", "mtg sendLossNotification ecpm=" + ecpm);
                                // The mtg loss notice sends the fixed reason bidPriceNotHighest
                                // and no winner price, only when a bid response object exists.
                                mtgAd.getBidResponsed().sendLossNotice(AdTool.getAdTool().getContext(), BidLossCode.bidPriceNotHighest());
                            }

                            // A null winner makes ad.getAdInfo() throw here, and the catch below
                            // reports that through reportThirdBidError.
                            UnionAdEventTracker.reportThirdBidCompare("mtg", adxPositionId, ad.getAdInfo(), mtgAd, "third_bidding_loss");
                        }
                    }
                } catch (Exception mtgException) {
                    AdLog.error("UAD_GDT_BIDDING_LOG", "mtg sendLossNotification error=" + mtgException.getMessage());
                    UnionAdEventTracker.reportThirdBidError("mtg", adxPositionId, "third_bidding_loss", mtgException.getLocalizedMessage());
                }
            }
        } catch (Exception e) {
            // Catches failures in the flag check and the lookup, for example positionIndex outside
            // the list. These are only logged, with no tracker report.
            AdLog.error("UAD_BIDDING_CACHE_LOG", "AdBiddingNotifyManager sendLossNotification Exception:" + e.getMessage());
        }
    }
}

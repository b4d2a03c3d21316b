/*
 * Bridges the union ad slot and listener types to the Liquid ADX manager for feed, reward video
 * and draw video ads, and wraps each returned ad in a union-side adapter. Every method turns a
 * UnionAdSlot into a LiquidAdSlot, issues the request and then routes the callback in one of three
 * ways. A real ad goes to the listener or to a caller-supplied list. A non-empty payload is a
 * placeholder and goes to the shared static mediationLoader. Errors and empty results also go to
 * mediationLoader when it is set, and otherwise to the listener's onError. The three methods only
 * share mediationLoader, which callers must assign before loading if placeholders are to be
 * handled.
 */
package com.ixnovio.union.sdk.adapter;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidAdSlot;
import com.ixnovio.adx.sdk.LiquidDrawVideoAd;
import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionDrawVideoAd;
import com.ixnovio.union.sdk.UnionFeedAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.ad.DrawVideoAdAdapter;
import com.ixnovio.union.sdk.ad.FeedAdImpl;
import com.ixnovio.union.sdk.ad.MediationRewardVideoAd;
import com.ixnovio.union.sdk.loader.AdLoader;
import com.ixnovio.union.sdk.log.AdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and the one static field, so every load call and every pending
 * callback sees whichever mediationLoader is current when the callback runs, not when the request
 * was made.
 */
public final class LiquidAdLoader {
    // When set, placeholders and failures are handed to this loader instead of the listener.
    public static AdLoader mediationLoader;

    /**
     * Delivers results in one of two ways: through the listener's onLoad, or, when the listener is
     * null, by appending to unionFeedAds. If both are null, the ads are built and dropped.
     */
    public static void loadFeedAd(final UnionAdSlot unionAdSlot, final List<UnionFeedAd> unionFeedAds, final UnionFeedAd.UnionFeedAdListener unionFeedAdListener) {
        // A null slot fails at once through the listener only; mediationLoader is not consulted on
        // this path.
        if (unionAdSlot == null) {
            if (unionFeedAdListener != null) {
                unionFeedAdListener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            AdLog.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");
            return;
        }
        AdLog.i("UAD_LOG", "请求Liquid信息流广告 adCount = " + unionAdSlot.getAdCount());
        // Built once and shared by all adCount requests, so every request uses the same slot id,
        // app info, web info and plugin flag.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // Each iteration is a separate request with its own callback. With adCount 3 the listener
        // can get up to three onLoad or onError calls. With adCount 0 or less, nothing is
        // requested and no callback ever fires.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public final void onError(int code, String msg) {
                    // The field is copied into a local so the null check and the call use the same
                    // object, even if mediationLoader is reassigned meanwhile.
                    AdLoader adLoader = mediationLoader;
                    if (adLoader != null) {
                        adLoader.loadSource("__sdk__gg", "adx");
                    } else if (unionFeedAdListener != null) {
                        unionFeedAdListener.onError(code, msg);
                    }
                    // Logged on both routes, whether or not the error was handed to the mediation
                    // loader.
                    AdLog.e("UAD_LOG", "请求Liquid广告失败 " + code + " : " + msg);
                }

                @Override
                public final void onLoad(List<LiquidFeedAd> liquidAds) {
                    // A null or empty list is treated like a failure and uses the same fixed
                    // loadSource arguments as onError.
                    if (liquidAds == null || liquidAds.size() == 0) {
                        AdLoader adLoader = mediationLoader;
                        if (adLoader != null) {
                            adLoader.loadSource("__sdk__gg", "adx");
                        } else if (unionFeedAdListener != null) {
                            unionFeedAdListener.onError(-1, "请求Liquid信息流广告无返回数据");
                        }
                        AdLog.e("UAD_LOG", "请求Liquid信息流广告无返回数据");
                        return;
                    }

                    // Scoped to this one callback, so with adCount above 1 each request's ads
                    // reach onLoad in separate batches.
                    List<UnionFeedAd> loadedAds = new ArrayList<>();
                    for (int i = 0; i < liquidAds.size(); i++) {
                        LiquidFeedAd nativeADData = liquidAds.get(i);
                        // Null entries are skipped without counting as a failure. A list of only
                        // nulls therefore reaches onLoad as an empty list.
                        if (nativeADData == null) {
                            continue;
                        }
                        String payload = nativeADData.getPayload();
                        nativeADData.getUuid();
                        // The first entry with a non-empty payload ends the whole callback via
                        // return. Entries gathered in loadedAds before it are not passed to
                        // onLoad, and later entries are never examined.
                        if (!TextUtils.isEmpty(payload)) {
                            AdLoader adLoader = mediationLoader;
                            if (adLoader != null) {
                                adLoader.loadSource(payload, nativeADData.getExtraInfo());
                            } else if (unionFeedAdListener != null) {
                                unionFeedAdListener.onError(-1, "请求Liquid信息流广告返回占位符");
                            }
                            AdLog.i("UAD_LOG", "请求Liquid信息流广告返回占位符");
                            return;
                        }
                        // A fresh AdInfo per ad carries the slot's express view size and template.
                        // The second constructor argument is always the empty string here.
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        adInfo.template = unionAdSlot.getTemplate();

                        // liquidAds.get(i) is the same object as nativeADData, already checked for
                        // null above.
                        FeedAdImpl feedAd = new FeedAdImpl(liquidAds.get(i), adInfo);
                        // The listener takes precedence: when it is set, unionFeedAds is never
                        // touched even if non-null.
                        if (unionFeedAdListener != null) {
                            loadedAds.add(feedAd);
                        } else if (unionFeedAds != null) {
                            unionFeedAds.add(feedAd);
                        }
                        AdLog.i("UAD_LOG", "请求Liquid信息流广告成功 " + feedAd.toString());
                    }
                    // Called once per callback after the loop, so the listener gets one list per
                    // request. It is not reached when a placeholder returned early.
                    if (unionFeedAdListener != null) {
                        unionFeedAdListener.onLoad(loadedAds);
                    }
                }
            });
        }
    }

    /**
     * Unlike the feed and draw methods, this ignores adCount beyond logging it and issues exactly
     * one request, so at most one callback fires. There is no list fallback, so with a null
     * listener a loaded ad is only logged.
     */
    public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener) {
        if (unionAdSlot == null) {
            if (unionRewardVideoAdListener != null) {
                unionRewardVideoAdListener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            AdLog.e("UAD_LOG", "请求Liquid激励视频广告 unionAdSlot = null");
            return;
        }
        AdLog.i("UAD_LOG", "请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());
        // Orientation is passed only for reward video; the feed and draw slots leave it unset.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public final void onError(int code, String msg) {
                AdLoader adLoader = mediationLoader;
                if (adLoader != null) {
                    adLoader.loadSource("__sdk__gg", "adx");
                } else if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onError(code, msg);
                }
                AdLog.e("UAD_LOG", "请求Liquid激励视频广告失败 " + code + " : " + msg);
            }

            @Override
            public final void onLoad(LiquidRewardVideoAd rewardAd) {
                if (rewardAd == null) {
                    AdLoader adLoader = mediationLoader;
                    if (adLoader != null) {
                        adLoader.loadSource("__sdk__gg", "adx");
                    } else if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onError(-1, "请求Liquid激励视频广告无返回数据");
                    }
                    AdLog.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");
                    return;
                }
                // Checks run in a fixed order: a non-empty backup list first, then an empty
                // payload (a real ad), then a non-empty payload (a single placeholder). A response
                // with both a backup list and a payload takes only the backup branch.
                List<String> payloadList = rewardAd.getAdxBackupList();
                String payload = rewardAd.getPayload();
                rewardAd.getUuid();
                AdLog.i("UAD_LOG", "choose payload=" + (payloadList == null ? 0 : payloadList.size()));
                if (payloadList != null && payloadList.size() != 0) {
                    AdLoader adLoader = mediationLoader;
                    // The backup list is used only when a loader exists and reports not ready. If
                    // the loader is ready or absent, the listener gets a placeholder error
                    // instead.
                    if (adLoader != null && !adLoader.isReady()) {
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        MediationRewardVideoAd mediationAd = new MediationRewardVideoAd(rewardAd, adInfo);
                        // The backup list and the wrapped ad are handed over first, then the extra
                        // info is reported through onSourceFailed, in that order.
                        mediationLoader.loadAds(payloadList, mediationAd);
                        mediationLoader.onSourceFailed(rewardAd.getExtraInfo());
                    } else if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onError(-1, "请求Liquid激励视频广告返回占位符");
                    }
                    AdLog.i("UAD_LOG", "请求Liquid激励视频广告返回占位符");
                    return;
                }

                // An empty or null payload with no backup list means the response is a playable
                // ad, delivered directly as a MediationRewardVideoAd. The template is not copied
                // into AdInfo here.
                if (TextUtils.isEmpty(payload)) {
                    AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    MediationRewardVideoAd mediationAd = new MediationRewardVideoAd(rewardAd, adInfo);
                    if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onLoad(mediationAd);
                    }
                    AdLog.i("UAD_LOG", "请求Liquid激励视频广告成功 " + mediationAd.toString());
                    return;
                }
                // A non-empty payload is forwarded with the ad's extra info, the same as a feed
                // placeholder. Readiness is not checked on this path.
                AdLoader adLoader = mediationLoader;
                if (adLoader != null) {
                    adLoader.loadSource(payload, rewardAd.getExtraInfo());
                } else if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onError(-1, "请求Liquid激励视频广告返回占位符");
                }
                AdLog.i("UAD_LOG", "请求Liquid激励视频广告返回占位符");
            }
        });
    }

    /**
     * Mirrors loadFeedAd for draw video ads. A null slot fails at once. Results go to the
     * listener or are appended to unionDrawVideoAds.
     */
    public static void loadDrawVideoAd(final UnionAdSlot unionAdSlot, final List<UnionDrawVideoAd> unionDrawVideoAds, final UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener) {
        if (unionAdSlot == null) {
            if (unionDrawVideoAdListener != null) {
                unionDrawVideoAdListener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            AdLog.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");
            return;
        }
        AdLog.i("UAD_LOG", "请求Liquid视频流广告 adCount = " + unionAdSlot.getAdCount());
        // Same slot fields as the feed request: orientation is not set.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            // One independent request per adCount iteration, matching loadFeedAd. The listener may
            // therefore see several onLoad or onError calls.
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(liquidAdSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public final void onError(int code, String msg) {
                    AdLoader adLoader = mediationLoader;
                    if (adLoader != null) {
                        adLoader.loadSource("__sdk__gg", "adx");
                    } else if (unionDrawVideoAdListener != null) {
                        unionDrawVideoAdListener.onError(code, msg);
                    }
                    AdLog.e("UAD_LOG", "请求Liquid视频流广告失败 " + code + " : " + msg);
                }

                @Override
                public final void onLoad(List<LiquidDrawVideoAd> liquidAds) {
                    // An empty or null list follows the error route, with the same fixed
                    // loadSource arguments used in onError.
                    if (liquidAds == null || liquidAds.size() == 0) {
                        AdLoader adLoader = mediationLoader;
                        if (adLoader != null) {
                            adLoader.loadSource("__sdk__gg", "adx");
                        } else if (unionDrawVideoAdListener != null) {
                            unionDrawVideoAdListener.onError(-1, "请求Liquid视频流广告无返回数据");
                        }
                        AdLog.e("UAD_LOG", "请求Liquid视频流广告无返回数据");
                        return;
                    }

                    List<UnionDrawVideoAd> loadedAds = new ArrayList<>();
                    for (int i = 0; i < liquidAds.size(); i++) {
                        LiquidDrawVideoAd nativeADData = liquidAds.get(i);
                        if (nativeADData == null) {
                            continue;
                        }
                        String payload = nativeADData.getPayload();
                        nativeADData.getUuid();
                        // As in the feed path, the first placeholder returns from the whole
                        // callback. Adapters already collected are not delivered, and the
                        // remaining entries are skipped.
                        if (!TextUtils.isEmpty(payload)) {
                            AdLoader adLoader = mediationLoader;
                            if (adLoader != null) {
                                adLoader.loadSource(payload, nativeADData.getExtraInfo());
                            } else if (unionDrawVideoAdListener != null) {
                                unionDrawVideoAdListener.onError(-1, "请求Liquid视频流广告返回占位符");
                            }
                            AdLog.i("UAD_LOG", "请求Liquid视频流广告返回占位符");
                            return;
                        }
                        // Only the express view size is copied; unlike the feed path, the template
                        // is not set on AdInfo.
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();

                        DrawVideoAdAdapter drawVideoAdAdapter = new DrawVideoAdAdapter(liquidAds.get(i), adInfo);
                        if (unionDrawVideoAdListener != null) {
                            loadedAds.add(drawVideoAdAdapter);
                        } else if (unionDrawVideoAds != null) {
                            unionDrawVideoAds.add(drawVideoAdAdapter);
                        }
                        AdLog.i("UAD_LOG", "请求Liquid视频流流广告成功 " + drawVideoAdAdapter.toString());
                    }
                    // Reached only when no placeholder was met. It fires even when every entry was
                    // null, in which case the list is empty.
                    if (unionDrawVideoAdListener != null) {
                        unionDrawVideoAdListener.onLoad(loadedAds);
                    }
                }
            });
        }
    }
}

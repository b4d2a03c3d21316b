/*
 * Works through a reward video slot's waterfall, one layer at a time. loadNextSource takes the
 * head layer off the list, copies its settings into the shared adSlot and skips loading when a
 * valid cached ad from the same source has a higher cpm. Otherwise it posts, on the main thread, a
 * call to the adapter that matches the source key. startWaitTimer starts a countdown of the slot's
 * wait time. When it ends, unless loadCancelled has been set by loadNextSource or cancel, it moves
 * to the next layer or, with no layers left, reports a timeout error to the listener.
 */
package com.ixnovio.union.sdk.loader;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdColonyLoader;
import com.ixnovio.union.sdk.adapter.BigoAdHelper;
import com.ixnovio.union.sdk.adapter.InmobiVideoAdLoader;
import com.ixnovio.union.sdk.adapter.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapter.MaxHelper;
import com.ixnovio.union.sdk.adapter.MintegralAdLoader;
import com.ixnovio.union.sdk.adapter.PangleAdLoader;
import com.ixnovio.union.sdk.adapter.UnityRewardLoader;
import com.ixnovio.union.sdk.adapter.VungleLoader;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.log.AdLog;

import java.util.List;

/** 激励视频任务控制器 */
public final class RewardVideoLoader implements AdLoader {
    /**
     * Shared and mutable: loadNextSource overwrites its unit, source, cpm, wait and valid times
     * for each layer, and the timer and the cache check read those values back.
     */
    UnionAdSlot adSlot;
    UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    /**
     * The remaining layers, taken from index 0. An empty list makes isReady true and turns
     * loadNextSource into a no-op.
     */
    private List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> waterfallAds;
    /** 补余请求序号。 */
    private int adIndex = 0;
    private Handler handler;
    private CountDownTimer timer;
    /**
     * Set by loadNextSource and cancel, and cleared only by startWaitTimer. A countdown that ends
     * while it is set only logs.
     */
    boolean loadCancelled;
    /**
     * Passed unchanged to each adapter load call.
     */
    boolean buffered;

    public RewardVideoLoader(UnionAdSlot adSlot, List<AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource> ad_list,
                             UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean buffered) {
        this.buffered = buffered;
        this.listener = listener;
        this.waterfallAds = ad_list;
        this.handler = new Handler(Looper.getMainLooper());
        this.adSlot = adSlot;
    }

    @Override
    public final void loadSource(String source, String payload) {
    }

    @Override
    public final void startWaitTimer(final String source, final LoadCallback callback) {
        // No countdown is started when the slot's wait time is 0 or negative, so in that case a
        // stalled source never triggers a fallback from here.
        if (this.adSlot != null && this.adSlot.getWait_time() > 0) {
            // Only one countdown runs at a time. The previous one is stopped so it can't trigger a
            // second fallback.
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }

            // Cleared before the countdown starts so that it can act. A later loadNextSource or
            // cancel silences it again.
            this.loadCancelled = false;
            // Ticks every 1000 ms only for logging. With a wait time of 3000, onFinish runs after
            // about 3 s.
            this.timer = new CountDownTimer(this.adSlot.getWait_time(), 1000L) {
                @Override
                public final void onTick(long millisUntilFinished) {
                    AdLog.i("UAD_LOG", "slot_id=" + RewardVideoLoader.this.adSlot.getSlotId() + " unit=" + RewardVideoLoader.this.adSlot.getUnitId() + " source=" + source + "请求广告倒计时：millisUntilFinished = " + millisUntilFinished);
                }

                @Override
                public final void onFinish() {
                    if (!RewardVideoLoader.this.loadCancelled) {
                        // If layers remain, the next one is tried. If none remain, or the slot,
                        // listener or list is missing, the listener, when present, gets
                        // UNKNOWN_ERROR.
                        if (!RewardVideoLoader.this.isReady()) {
                            AdLog.i("UAD_LOG", source + "广告超时进行补余");
                            RewardVideoLoader.this.loadNextSource(source);
                        } else if (RewardVideoLoader.this.listener != null) {
                            AdLog.i("UAD_LOG", source + "广告超时");
                            RewardVideoLoader.this.listener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "广告超时");
                        }

                        // Runs on both paths, after the fallback or the error.
                        if (callback != null) {
                            callback.onTimeout();
                        }
                    } else {
                        AdLog.i("UAD_LOG", source + "广告无超时");
                    }

                }
            };
            this.timer.start();
        }

    }

    @Override
    public final void loadNextSource(final String payload) {
        // Silences any running countdown. The caller must call startWaitTimer again for the new
        // layer, which then uses the wait time copied below.
        this.loadCancelled = true;
        // Does nothing in exactly the cases where isReady returns true.
        if (this.adSlot != null && this.listener != null && this.waterfallAds != null && this.waterfallAds.size() != 0) {
            AdLog.i("UAD_LOG", "瀑布流串行请求列表长度： " + this.waterfallAds.size());
            final String source_name = this.waterfallAds.get(0).getSource();
            final String unit_id = this.waterfallAds.get(0).getUnitId();
            // The layer count logged is the size before this layer is removed, e.g. 3 when three
            // layers are left.
            AdLog.i("UAD_LOG", "瀑布流激励视频广告位 " + this.adSlot.getSlotId() + " 用 " + source_name + " 补余 cpm=" + this.waterfallAds.get(0).getCpm() + " unitId=" + this.waterfallAds.get(0).getUnitId() + " 层级=" + this.waterfallAds.size());
            // Copies the head layer's settings into the shared slot before the layer is removed,
            // so the adapters and the next startWaitTimer see this layer's values.
            this.adSlot.setAdCount(1);
            this.adSlot.setWf_sort(this.waterfallAds.get(0).getWfSort() + "");
            this.adSlot.setWf_switch("1");
            this.adSlot.setValid_time(this.waterfallAds.get(0).getValidTime());
            this.adSlot.setWait_time(this.waterfallAds.get(0).getWaitTime());
            this.adSlot.setPlacementId(this.waterfallAds.get(0).getPlacementId());

            try {
                // A cpm that doesn't parse as a double leaves the slot's previous cpm in place,
                // and the cache comparison below then uses that value.
                this.adSlot.setCpm(Double.parseDouble(this.waterfallAds.get(0).getCpm()));
            } catch (Exception e) {
                AdLog.e("UAD_LOG", "cpm转int失败:" + e.getMessage());
            }

            // Removing the head makes the list work as a queue. adIndex counts the layers
            // consumed, so the first fallback reports 1.
            this.waterfallAds.remove(0);
            ++this.adIndex;
            // When a better cached ad of this layer's source exists, nothing is loaded, no error is
            // reported and no timer is started.
            this.adSlot.setSource(source_name);
            // Depends on the source set just above: a cached ad must match that source and beat
            // the slot's cpm.
            boolean hasCached = hasCachedHigherCpm(this.adSlot);
            if (hasCached) {
                AdLog.i("UAD_LOG", "是否已经存在相同source，且cpm高的广告：" + String.valueOf(hasCached));
            } else {
                // Recreated on the main looper when absent, so adapter loads always start on the
                // main thread.
                if (this.handler == null) {
                    this.handler = new Handler(Looper.getMainLooper());
                }

                this.adSlot.setUnitId(unit_id);
                this.adSlot.setSource(source_name);
                UnionAdEventTracker.reportBackupCount(this.adSlot, source_name, this.adIndex);
                // Posted rather than run inline, so the adapter call happens on the main thread
                // after this method has returned.
                this.handler.post(new Runnable() {
                    public void run() {
                        // Source keys match case-insensitively, so "PGL" selects the same adapter
                        // as "pgl".
                        if ("pgl".equalsIgnoreCase(source_name)) {
                            PangleAdLoader.loadRewardVideoAd(RewardVideoLoader.this.adSlot, RewardVideoLoader.this.listener, RewardVideoLoader.this, payload, RewardVideoLoader.this.buffered);
                        } else if ("mtg".equalsIgnoreCase(source_name)) {
                            MintegralAdLoader.loadVideoAd(RewardVideoLoader.this.adSlot, RewardVideoLoader.this.listener, RewardVideoLoader.this, payload, RewardVideoLoader.this.buffered);
                        } else if ("bigo".equalsIgnoreCase(source_name)) {//bigo
                            BigoAdHelper.loadVideoAd(RewardVideoLoader.this.adSlot, RewardVideoLoader.this.listener, RewardVideoLoader.this, payload, RewardVideoLoader.this.buffered);
                        } else if ("inmb".equalsIgnoreCase(source_name)) {
                            AdLog.i("UAD_LOG", "adSlot.getUnitId():" + adSlot.getUnitId() + " 传入的unitId:" + unit_id + " payload:" + payload + " isBuff:" + buffered);
                            InmobiVideoAdLoader.loadVideoAd(RewardVideoLoader.this.adSlot, RewardVideoLoader.this.listener, RewardVideoLoader.this, payload, RewardVideoLoader.this.buffered);
                        } else if ("vg".equalsIgnoreCase(source_name)) {
                            VungleLoader.loadAd(RewardVideoLoader.this.adSlot, RewardVideoLoader.this.listener, RewardVideoLoader.this, "", payload, RewardVideoLoader.this.buffered);
                        } else if ("lv".equalsIgnoreCase(source_name)) {
                        } else if ("adc".equalsIgnoreCase(source_name)) {
                            AdColonyLoader.loadAd(RewardVideoLoader.this.adSlot, RewardVideoLoader.this.listener, RewardVideoLoader.this, "", payload, RewardVideoLoader.this.buffered);
                        } else if ("ut".equalsIgnoreCase(source_name)) {
                            AdLog.i("UAD_LOG", "UnityAds waterFull backup fetchRewardAd");
                            UnityRewardLoader.loadRewardVideo(RewardVideoLoader.this.adSlot, RewardVideoLoader.this.listener, RewardVideoLoader.this, "", payload, RewardVideoLoader.this.buffered);
                        } else if ("is".equalsIgnoreCase(source_name)) {
                            IronSourceAdLoader.loadAd(RewardVideoLoader.this.adSlot, RewardVideoLoader.this.listener, RewardVideoLoader.this, "", payload, RewardVideoLoader.this.buffered);
                        } else if ("fb".equalsIgnoreCase(source_name)) {
                        } else if ("mx".equalsIgnoreCase(source_name)) {
                            // Unlike the other adapter calls, this one is not passed the loader
                            // itself.
                            MaxHelper.loadVideoAd(RewardVideoLoader.this.adSlot, RewardVideoLoader.this.listener, payload, buffered);
                        } else {
                            // An unrecognised key is reported as SDK_NOT_SUPPORT to both the
                            // listener and the tracker, and no further layer is tried from here.
                            if (RewardVideoLoader.this.listener != null) {
                                RewardVideoLoader.this.listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + source_name);
                            }

                            UnionAdEventTracker.reportErrorCode(RewardVideoLoader.this.adSlot.getSlotId(), source_name, UnionAdConstant.AdError.SDK_NOT_SUPPORT, source_name + " " + payload);
                            AdLog.i("UAD_LOG", "不支持广告源: " + source_name);
                        }

                    }
                });
            }

        }
    }

    /**
     * Scans the slot's cached reward ads and returns true at the first valid one whose source
     * equals the slot's (case-sensitive) and whose cpm is strictly higher; an equal cpm doesn't
     * count. Any exception, such as a null ad info, yields false.
     */
    private static boolean hasCachedHigherCpm(UnionAdSlot adslot) {
        try {
            if (AdManager.cacheRewardVideoAd.size() > 0 && AdManager.cacheRewardVideoAd.containsKey(adslot.getSlotId()) && AdManager.cacheRewardVideoAd.get(adslot.getSlotId()) != null && AdManager.cacheRewardVideoAd.get(adslot.getSlotId()).size() > 0) {
                for(int i = 0; i < AdManager.cacheRewardVideoAd.get(adslot.getSlotId()).size(); ++i) {
                    if (AdManager.cacheRewardVideoAd.get(adslot.getSlotId()).get(i).isValid()) {
                        if (AdManager.cacheRewardVideoAd.get(adslot.getSlotId()).get(i).getCpm() > adslot.getCpm() && AdManager.cacheRewardVideoAd.get(adslot.getSlotId()).get(i).getAdInfo().source.equals(adslot.getSource())) {
                            AdLog.i("UAD_LOG", "已缓存广告:source=" + AdManager.cacheRewardVideoAd.get(adslot.getSlotId()).get(i).getAdInfo().source + " cpm=" + AdManager.cacheRewardVideoAd.get(adslot.getSlotId()).get(i).getCpm() + " slot_id=" + adslot.getSlotId());
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public final void onSourceFailed(String source) {
    }

    @Override
    public final boolean isReady() {
        // True when nothing more can be tried: the slot, listener or list is missing, or the list
        // is empty.
        return adSlot != null && listener != null && waterfallAds != null && waterfallAds.size() != 0 ? false : true;
    }

    @Override
    public final void cancel() {
        AdLog.d("UAD_LOG", "setCallback " + (this.timer != null));
        // Setting the flag stops a countdown that is already finishing from acting; cancelling the
        // countdown stops onFinish from running at all.
        this.loadCancelled = true;
        if (this.timer != null) {
            AdLog.i("UAD_LOG", (this.adSlot != null ? this.adSlot.getSource() : "") + "广告无超时");
            this.timer.cancel();
            this.timer = null;
        }

    }

    @Override
    public final void loadAds(List<String> networkList, UnionRewardVideoAd ad) {
    }
}

/*
 * Handles the splash slot: it sends one named source to its adapter, with no waterfall list and no
 * timer. loadNextSource retries the given source through loadSource. Each adapter call gets null
 * instead of a loader, so results go only to the splash listener. Most other methods are empty.
 */
package com.ixnovio.union.sdk.loader;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.adapter.BigoAdHelper;
import com.ixnovio.union.sdk.adapter.MaxHelper;
import com.ixnovio.union.sdk.adapter.PangleAdLoader;
import com.ixnovio.union.sdk.log.AdLog;

import java.util.List;

/** 闪屏广告控制器 */
public final class SplashLoader implements AdLoader {
    private long timeout;
    private UnionSplashAd.UnionSplashAdListener listener;
    private UnionAdSlot adSlot;
    /**
     * Never set to false here, so isReady always returns true.
     */
    private boolean ready = true;

    public SplashLoader(UnionAdSlot adslot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adslot;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public void loadAds(List<String> sources_list, UnionRewardVideoAd ad) {

    }

    @Override
    public void startWaitTimer(String source_name, LoadCallback callback) {

    }

    @Override
    public void onSourceFailed(String source) {

    }

    @Override
    public void loadNextSource(String source_name) {
        this.ready = true;
        "pgl".equalsIgnoreCase(source_name);
        // The named source is tried once more. loadSource passes no loader, so its outcome
        // reaches the listener.
        this.loadSource(source_name, "");
    }

    @Override
    public void loadSource(String sourceName, String payload) {
        if (this.adSlot != null && this.listener != null) {
            AdLog.i("UAD_LOG", "开屏广告位 " + this.adSlot.getSlotId() + " 用 " + sourceName + " 补余");
            this.adSlot.setAdCount(1);
            // For the key __sdk__pgl nothing is loaded.
            if (!"__sdk__pgl".equals(sourceName)) {
                // Keys are compared case-sensitively here, unlike the reward video loader.
                if ("pgl".equals(sourceName)) {
                    PangleAdLoader.loadSplashAd(this.adSlot, this.listener, null, payload, timeout, false);
                } else if ("bigo".equals(sourceName)) {
                    BigoAdHelper.loadSplashAd(this.adSlot, this.listener, null, payload, false);
                } else if ("mx".equals(sourceName)) {
                    // Receives neither the payload nor the timeout.
                    MaxHelper.loadAppOpenAd(this.adSlot, this.listener);
                } else {
                    // Any other key falls back to the pgl adapter, after the slot's unit id is
                    // replaced by the pgl unit id the adx manager holds for this slot; for
                    // example, an unknown key "xyz" loads through pgl.
                    this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "pgl"));
                    PangleAdLoader.loadSplashAd(this.adSlot, this.listener, null, payload, timeout, false);
                }

            }
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public boolean isReady() {
        return this.ready;
    }
}

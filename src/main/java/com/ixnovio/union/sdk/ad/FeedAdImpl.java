package com.ixnovio.union.sdk.ad;

import android.view.View;

import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.union.sdk.UnionFeedAd;

/**
 * The feed ad of the exchange ("adx"): its view is the exchange ad's view.
 */
public final class FeedAdImpl implements UnionFeedAd {
    private final LiquidFeedAd liquidAd;
    private final AdInfo adInfo;

    public FeedAdImpl(LiquidFeedAd ad, AdInfo adInfo) {
        this.liquidAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public View getView() {
        return liquidAd.getView();
    }

    @Override
    public String toString() {
        return "FeedAdImpl{uuid=" + liquidAd.getUuid() + ", slotId=" + adInfo.slotId + "}";
    }
}

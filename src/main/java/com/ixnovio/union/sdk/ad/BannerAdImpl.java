package com.ixnovio.union.sdk.ad;

import android.view.View;

import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.union.sdk.UnionBannerAd;

/**
 * The banner ad of the exchange ("adx"): its view is the exchange ad's view.
 */
public final class BannerAdImpl implements UnionBannerAd {
    private final LiquidFeedAd liquidAd;

    public BannerAdImpl(LiquidFeedAd ad) {
        this.liquidAd = ad;
    }

    @Override
    public View getView() {
        return liquidAd.getView();
    }
}

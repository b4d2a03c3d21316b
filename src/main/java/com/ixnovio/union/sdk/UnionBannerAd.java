package com.ixnovio.union.sdk;

import android.view.View;

import java.util.List;

/**
 * A loaded banner as a view; its load listener gets an error or a list of banners.
 */
public interface UnionBannerAd {
    View getView();

    interface UnionBannerAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionBannerAd> ads);
    }
}

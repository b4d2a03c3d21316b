package com.ixnovio.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * A feed ad of the exchange. A non-empty payload marks a placeholder for another source.
 */
public interface LiquidFeedAd {
    String getPayload();

    String getUuid();

    String getExtraInfo();

    /** The ad's view: its title and image; a click opens its link. */
    View getView();

    interface FeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<LiquidFeedAd> ads);
    }
}

/*
 * A loaded feed ad as a view; its async listener gets an error or a list of ads.
 */
package com.ixnovio.union.sdk;

import android.view.View;

import java.util.List;

public interface UnionFeedAd {
    View getView();

    interface UnionFeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionFeedAd> ads);
    }
}

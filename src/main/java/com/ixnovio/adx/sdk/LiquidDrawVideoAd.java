/*
 * The contract for a draw video ad. LiquidAd implements it: render triggers onRenderSuccess, while
 * startVideo and clicks trigger onAdShow and onAdClicked with type 0.
 */
package com.ixnovio.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * A draw (full-screen feed) video ad of the exchange.
 */
public interface LiquidDrawVideoAd {
    View getView();

    /** Seconds. */
    double getDuration();

    void startVideo();

    void render();

    void setInteractionListener(InteractionListener listener);

    String getPayload();

    String getUuid();

    String getExtraInfo();

    interface DrawVideoAdListener {
        void onError(int code, String msg);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        /**
         * width and height are the view's pixel size at the moment render was called.
         */
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }
}

/*
 * Declares the exchange's splash ad: a view to place, and a listener for its click, show and skip
 * events.
 */
package com.ixnovio.adx.sdk;

import android.view.View;

/**
 * A splash ad of the exchange.
 */
public interface LiquidSplashAd {
    void setInteractionListener(InteractionListener listener);

    View getView();

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();
    }
}

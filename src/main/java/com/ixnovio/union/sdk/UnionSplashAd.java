/*
 * A loaded splash (app-open) ad of any network: the common part gives AdInfo, cpm and wf sort as
 * text, cache time and validity, and showSplashAD or render puts it on screen. Setter and getter
 * pairs hold the native app-open ad of three networks.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.ixnovio.union.sdk.ad.AdInfo;

import sg.bigo.ads.api.SplashAd;

public interface UnionSplashAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    /** Text, as the config gives it. */
    String getCpm();

    String getWfSort();

    String source();

    boolean isValid();

    /** Shows the ad in view, for sources that render into a container. */
    boolean render(ViewGroup view);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    void showSplashAD(Activity activity, ViewGroup view);

    MaxAppOpenAd getMaxAppOpenAd();

    void setMaxAppOpenAd(MaxAppOpenAd ad);

    PAGAppOpenAd getPAGAppOpenAd();

    void setPAGAppOpenAd(PAGAppOpenAd ad);

    SplashAd getSplashBigoAd();

    void setSplashBigoAd(SplashAd ad);

    interface UnionSplashAdListener {
        void onError(int code, String msg);

        void onLoad(UnionSplashAd ad);

        /**
         * A third load outcome besides error and load, matching the timeOut given to loadSplashAd.
         */
        void onTimeout();
    }

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        /**
         * Missing from the exchange's LiquidSplashAd listener, which has only click, show and
         * skip.
         */
        void onAdTimeOver();
    }
}

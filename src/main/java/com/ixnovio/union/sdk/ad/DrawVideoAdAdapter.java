/*
 * Adapts a LiquidDrawVideoAd to the UnionDrawVideoAd interface, passing view, duration and
 * playback calls to it and returning null or 0 when it is null. setInteractionListener hooks the
 * first listener to the wrapped ad's render-success callback and then starts that ad's render;
 * render() separately starts video playback once, on the main thread.
 */
package com.ixnovio.union.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixnovio.adx.sdk.LiquidDrawVideoAd;
import com.ixnovio.union.sdk.UnionDrawVideoAd;

public final class DrawVideoAdAdapter implements UnionDrawVideoAd {

   /**
    * Never reassigned, so every "adx" check below passes.
    */
   private String adPlatform = "adx";
    private LiquidDrawVideoAd liquidAd;
   /**
    * Set by the first render() that finds an ad, so later calls return at once and the video is
    * started at most once.
    */
   private boolean rendered;
   private InteractionListener interactionListener;



    public DrawVideoAdAdapter(LiquidDrawVideoAd ad, AdInfo adInfo) {
        liquidAd = ad;
    }

    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(adPlatform)) {
            if (null != liquidAd) {
                return liquidAd.getView();
            }
        }
        return null;
    }

    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(adPlatform)) {
            if (null != liquidAd) {
                return liquidAd.getDuration();
            }
        }
		
        return 0;
    }

    @Override
    public void render() {
        if (rendered) {
            return;
        }
        if ("adx".equalsIgnoreCase(adPlatform)) {
            if (liquidAd != null) {
                rendered = true;
                // Posting to the main looper runs startVideo on the UI thread after render()
                // returns, even when render() is called from another thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        liquidAd.startVideo();
                    }
                });
            }
        }
    }


    @Override
    public void setInteractionListener(InteractionListener listener) {
        // Only the first listener is kept; later calls return without replacing it or rendering
        // the wrapped ad again.
        if (interactionListener != null) {
            return;
        }
        this.interactionListener = listener;
        if ("adx".equalsIgnoreCase(adPlatform)) {
            if (liquidAd != null) {
                liquidAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                    @Override
                    public void onAdShow(final View view, final int type) {

                    }

                    @Override
                    public void onAdClicked(final View view, final int type) {

                    }

                    @Override
                    public void onRenderSuccess(final View view, final float width, final float height) {
                        listener.onRenderSuccess(view, width, height);

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }
                });
                // The listener is attached before the wrapped ad renders, so it is in place when
                // the render result is delivered.
                liquidAd.render();
            }
        }

    }

    @Override
    public void setVideoListener(VideoListener listener) {

    }
}

package com.ixnovio.union.sdk;

import android.view.View;

import java.util.List;

/**
 * A draw video ad whose render pairs with InteractionListener.onRenderSuccess, which reports the
 * rendered view with its width and height.
 */
public interface UnionDrawVideoAd {
    View getDrawView();

    /** Seconds. */
    double getVideoDuration();

    void render();

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    interface UnionDrawVideoAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionDrawVideoAd> ads);
    }

    interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);
    }

    /**
     * Declares no methods, so a listener set through setVideoListener receives nothing.
     */
    interface VideoListener {
    }
}

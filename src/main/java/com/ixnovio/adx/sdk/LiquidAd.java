/*
 * One ad decoded by Gson from the /adx/ads answer, serving as a feed, draw and reward ad at once.
 * getView builds one cached view of the title and image. Attaching that view reports an
 * impression, and a click reports, opens the link and tells the draw listener. show places the
 * view over an activity for the ad's duration, then plays out the reward callbacks.
 */
package com.ixnovio.adx.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenreria.sdk.BitmapImageCodec;
import com.fenreria.sdk.tracker.LinkOpener;
import com.google.gson.annotations.SerializedName;
import com.ixnovio.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One of the exchange's own ads, as the server sends it. Its view shows the title and image; a
 * click opens the link. Showing and clicking are reported to the exchange.
 */
class LiquidAd implements LiquidFeedAd, LiquidRewardVideoAd, LiquidDrawVideoAd {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("link")
    private String link;
    @SerializedName("payload")
    private String payload;
    @SerializedName("extra_info")
    private String extraInfo;
    @SerializedName("backup_list")
    private List<String> backupList;
    /** Seconds. */
    @SerializedName("duration")
    private double duration;

    /**
     * Transient, so Gson neither reads nor writes it; AdxManager.loadAds sets it after parsing,
     * and the reports send it.
     */
    transient long slotId;
    /**
     * Built on the first getView and reused, so every caller gets the same view with the same
     * listeners.
     */
    private transient View view;
    private transient LiquidDrawVideoAd.InteractionListener drawListener;
    private transient LiquidRewardVideoAd.InteractionListener rewardListener;

    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public List<String> getAdxBackupList() {
        return backupList;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public View getView() {
        if (view == null) {
            // Uses the application context held by AdTool, so AdTool must be initialized first.
            Context context = AdTool.getAdTool().getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            layout.addView(titleView);
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            layout.addView(imageView);
            if (image != null) {
                BitmapImageCodec.with(context).setUrl(image).into(imageView);
            }
            layout.setOnClickListener(this::onClick);
            // The listener fires on each attach, so a view that is removed and added again reports
            // another impression.
            layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    report("adx_impress");
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            view = layout;
        }
        return view;
    }

    private void onClick(View v) {
        // The click is reported before the link opens; the reward listener is not told of clicks.
        report("adx_click");
        LinkOpener.openUrl(v.getContext(), link);
        if (drawListener != null) {
            drawListener.onAdClicked(v, 0);
        }
    }

    /**
     * Both events carry the slot id and the ad's uuid; the slot id is 0 for an ad that loadAds has
     * not tagged.
     */
    private void report(String event) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("uuid", uuid);
        ReportHandler.onEvent(event, params);
    }

    @Override
    public void setInteractionListener(LiquidDrawVideoAd.InteractionListener listener) {
        drawListener = listener;
    }

    @Override
    public void setInteractionListener(LiquidRewardVideoAd.InteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void show(Activity activity) {
        // getView returns the one cached view, so it must not already have a parent when it is
        // added here; it covers the whole content area.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View v = getView();
        content.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (rewardListener != null) {
            rewardListener.onAdShow();
        }
        // The delay is the duration in milliseconds, cut to a whole number: 15.5 seconds gives
        // 15500 ms. Afterwards the view is removed, and complete, reward verified as true, and
        // close follow in that order.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            content.removeView(v);
            if (rewardListener != null) {
                rewardListener.onVideoComplete();
                rewardListener.onRewardVerify(true);
                rewardListener.onAdClose();
            }
        }, (long) (duration * 1000));
    }

    @Override
    public void render() {
        View v = getView();
        if (drawListener != null) {
            // The size is read at once; before the view has been laid out, both values are 0.
            drawListener.onRenderSuccess(v, v.getWidth(), v.getHeight());
        }
    }

    @Override
    public void startVideo() {
        if (drawListener != null) {
            drawListener.onAdShow(getView(), 0);
        }
    }
}

package com.ixnovio.adx.sdk;

import android.app.Activity;

import java.util.List;

/**
 * A reward video of the exchange, or a placeholder: a payload, or a list of backup sources.
 */
public interface LiquidRewardVideoAd {
    List<String> getAdxBackupList();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    void setInteractionListener(InteractionListener listener);

    /** Shows the ad over the activity for its duration, then closes it with the reward. */
    void show(Activity activity);

    interface InteractionListener {
        void onAdShow();

        void onVideoComplete();

        void onRewardVerify(boolean verified);

        void onAdClose();
    }

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(LiquidRewardVideoAd ad);
    }
}

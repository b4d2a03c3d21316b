package com.ixnovio.adx.sdk;

import java.util.List;

/**
 * A reward video of the exchange, or a placeholder: a payload, or a list of backup sources.
 */
public interface LiquidRewardVideoAd {
    List<String> getAdxBackupList();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(LiquidRewardVideoAd ad);
    }
}

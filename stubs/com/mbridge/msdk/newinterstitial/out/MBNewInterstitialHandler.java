/* Stand-in for Mintegral SDK's MBNewInterstitialHandler: only what the mediation code calls. */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBHandler;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler extends MBHandler {
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFilled() {
        listener.onLoadCampaignSuccess(ids);
        listener.onResourceLoadSuccess(ids);
    }

    @Override
    protected void onFailed(String message) {
        listener.onResourceLoadFail(ids, message);
    }

    /** Shown, completed, rewarded, then closed. */
    @Override
    protected void onShown() {
        // Every show here reports a complete, rewarded view, while the real SDK reflects what the
        // user actually watched.
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdCloseWithNIReward(ids, new RewardInfo(true));
        listener.onAdClose(ids, new RewardInfo(true));
    }
}

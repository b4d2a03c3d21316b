/* Stand-in for Mintegral SDK's MBRewardVideoHandler: only what the mediation code calls. */
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends MBHandler {
    private RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardPlus(boolean rewardPlus) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFilled() {
        listener.onLoadSuccess(ids);
        listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void onFailed(String message) {
        listener.onVideoLoadFail(ids, message);
    }

    /** Shown, completed, then closed with the full view rewarded. */
    @Override
    protected void onShown() {
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo(true));
    }
}

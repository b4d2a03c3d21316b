/* Stand-in for Pangle (PAG) SDK's PAGRewardedAdLoadListener: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.reward;

public interface PAGRewardedAdLoadListener {
    /** ad is a PAGRewardedAd. */
    void onAdLoaded(Object ad);

    void onError(int code, String message);
}

/* Stand-in for Pangle (PAG) SDK's PAGAppOpenAdLoadListener: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdLoadListener {
    /** ad is a PAGAppOpenAd. */
    void onAdLoaded(Object ad);

    void onError(int code, String message);
}

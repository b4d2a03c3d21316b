/* Stand-in for Pangle (PAG) SDK's PAGInterstitialAdLoadListener: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    /** ad is a PAGInterstitialAd. */
    void onAdLoaded(Object ad);

    void onError(int code, String message);
}

/* Stand-in for Pangle (PAG) SDK's PAGInterstitialAdInteractionListener: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}

/* Stand-in for Pangle (PAG) SDK's PAGAppOpenAdInteractionListener: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.open;

public interface PAGAppOpenAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}

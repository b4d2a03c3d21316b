/* Stand-in for Pangle (PAG) SDK's PAGInterstitialRequest: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}

/* Stand-in for Pangle (PAG) SDK's PAGRewardedRequest: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedRequest {
}

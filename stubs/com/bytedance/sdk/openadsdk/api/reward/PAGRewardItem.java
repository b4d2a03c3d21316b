/* Stand-in for Pangle (PAG) SDK's PAGRewardItem: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
    public int getRewardAmount() {
        return 1;
    }

    public String getRewardName() {
        return "reward";
    }
}

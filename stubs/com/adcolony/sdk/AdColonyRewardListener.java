/* Stand-in for AdColony SDK's AdColonyRewardListener: only what the mediation code calls. */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}

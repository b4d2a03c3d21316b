/* Stand-in for AppLovin MAX SDK's MaxReward: only what the mediation code calls. */
package com.applovin.mediation;

public class MaxReward {
}

/* Stand-in for AdColony SDK's AdColonyReward: only what the mediation code calls. */
package com.adcolony.sdk;

public class AdColonyReward {
}

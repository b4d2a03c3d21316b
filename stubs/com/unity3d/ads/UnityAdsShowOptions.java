/* Stand-in for Unity Ads 4's UnityAdsShowOptions: only what the mediation code calls. */
package com.unity3d.ads;

public class UnityAdsShowOptions {
}

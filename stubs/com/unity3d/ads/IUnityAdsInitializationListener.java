/* Stand-in for Unity Ads 4's IUnityAdsInitializationListener: only what the mediation code calls. */
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}

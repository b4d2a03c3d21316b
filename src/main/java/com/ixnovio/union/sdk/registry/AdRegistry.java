/*
 * Process-wide registry, reached through getInstance, that maps string ids to reward-video and
 * interstitial listeners so one registered under an id can be fetched later by that id.
 */
package com.ixnovio.union.sdk.registry;

import java.util.HashMap;
import java.util.Map;

public final class AdRegistry
{

    private static AdRegistry instance;
    public final Map<String, RewardVideoAdListener> rewardVideoAds = new HashMap<>();
    public final Map<String, InterstitialAdListener> interstitialAds = new HashMap<>();

    public static AdRegistry getInstance()
    {

        // Created on the first call; every later call returns the same instance.
        if (instance == null)
        {

            instance = new AdRegistry();
        }
        return instance;
    }

    public final InterstitialAdListener getInterstitialAd(String id)
    {

        // Returns null for an id never put; putting again under the same id replaces the earlier
        // listener.
        return interstitialAds.get(id);
    }

    public final void putRewardVideoAd(String id, RewardVideoAdListener listener)
    {

        rewardVideoAds.put(id, listener);
    }

    public final RewardVideoAdListener getRewardVideoAd(String id)
    {

        return rewardVideoAds.get(id);
    }

    public final void putInterstitialAd(String id, InterstitialAdListener listener)
    {

        interstitialAds.put(id, listener);
    }
}

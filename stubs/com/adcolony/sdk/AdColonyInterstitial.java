/* Stand-in for AdColony SDK's AdColonyInterstitial: only what the mediation code calls. */
package com.adcolony.sdk;

import standin.Main;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    /** Expired once shown. */
    public boolean isExpired() {
        return shown;
    }

    /** Opened, rewarded, then closed. */
    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        // Fires the callbacks at once; the real SDK first shows a full-screen ad.
        Main.post(() -> {
            listener.onOpened(this);
            if (AdColony.rewardListener() != null) {
                AdColony.rewardListener().onReward(new AdColonyReward());
            }
            listener.onClosed(this);
        });
        return true;
    }
}

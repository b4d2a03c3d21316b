/* Stand-in for Bigo Ads SDK's BaseAdLoader: only what the mediation code calls. */
package sg.bigo.ads.api;

import sg.bigo.ads.BigoAdSdk;

import standin.Main;

/** Base of the loader stand-ins: a load fills after init for a non-empty slot id. */
public abstract class BaseAdLoader<R extends AdRequest> {
    AdLoadListener listener;

    protected abstract Ad newAd();

    public void loadAd(R request) {
        Main.post(() -> {
            if (!BigoAdSdk.isInitialized()) {
                listener.onError(new AdError(1000, "sdk not initialized"));
            } else if (!Main.ok(request.slotId)) {
                listener.onError(new AdError(1001, "slot id is empty"));
            } else {
                listener.onAdLoaded(newAd());
            }
        });
    }
}

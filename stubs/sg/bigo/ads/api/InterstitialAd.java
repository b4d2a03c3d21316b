/* Stand-in for Bigo Ads SDK's InterstitialAd: only what the mediation code calls. */
package sg.bigo.ads.api;

import standin.Main;

public class InterstitialAd extends Ad {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void show() {
        expired = true;
        Main.post(() -> {
            listener.onAdImpression();
            listener.onAdClosed();
        });
    }
}

/* Stand-in for Bigo Ads SDK's RewardVideoAd: only what the mediation code calls. */
package sg.bigo.ads.api;

import standin.Main;

public class RewardVideoAd extends Ad {
    private RewardAdInteractionListener listener;

    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show() {
        expired = true;
        Main.post(() -> {
            listener.onAdImpression();
            listener.onAdRewarded();
            listener.onAdClosed();
        });
    }
}

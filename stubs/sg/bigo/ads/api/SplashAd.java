/* Stand-in for Bigo Ads SDK's SplashAd: only what the mediation code calls. */
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;

import standin.Main;

public class SplashAd extends Ad {
    private SplashAdInteractionListener listener;

    public void setAdInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows a plain view in the container, then finishes. */
    public void showInAdContainer(ViewGroup container) {
        expired = true;
        container.addView(new View(container.getContext()));
        Main.post(() -> {
            listener.onAdImpression();
            listener.onAdFinished();
        });
    }
}

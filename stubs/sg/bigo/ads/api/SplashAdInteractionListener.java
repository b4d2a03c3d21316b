/* Stand-in for Bigo Ads SDK's SplashAdInteractionListener: only what the mediation code calls. */
package sg.bigo.ads.api;

public interface SplashAdInteractionListener extends AdInteractionListener {
    void onAdSkipped();

    void onAdFinished();
}

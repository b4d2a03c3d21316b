/* Stand-in for Bigo Ads SDK's AdInteractionListener: only what the mediation code calls. */
package sg.bigo.ads.api;

public interface AdInteractionListener {
    void onAdImpression();

    void onAdClosed();

    void onAdClicked();

    void onAdOpened();

    void onAdError(AdError error);
}

/* Stand-in for Bigo Ads SDK's AdLoadListener: only what the mediation code calls. */
package sg.bigo.ads.api;

public interface AdLoadListener {
    void onAdLoaded(Ad ad);

    void onError(AdError error);
}

/* Stand-in for Bigo Ads SDK's InterstitialAdLoader: only what the mediation code calls. */
package sg.bigo.ads.api;

public class InterstitialAdLoader extends BaseAdLoader<InterstitialAdRequest> {
    @Override
    protected Ad newAd() {
        return new InterstitialAd();
    }

    public static class Builder {
        private final InterstitialAdLoader loader = new InterstitialAdLoader();

        public Builder withAdLoadListener(AdLoadListener listener) {
            loader.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() {
            return loader;
        }
    }
}

/* Stand-in for Bigo Ads SDK's SplashAdLoader: only what the mediation code calls. */
package sg.bigo.ads.api;

public class SplashAdLoader extends BaseAdLoader<SplashAdRequest> {
    @Override
    protected Ad newAd() {
        return new SplashAd();
    }

    public static class Builder {
        private final SplashAdLoader loader = new SplashAdLoader();

        public Builder withAdLoadListener(AdLoadListener listener) {
            loader.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return loader;
        }
    }
}

/* Stand-in for Bigo Ads SDK's RewardVideoAdLoader: only what the mediation code calls. */
package sg.bigo.ads.api;

public class RewardVideoAdLoader extends BaseAdLoader<RewardVideoAdRequest> {
    @Override
    protected Ad newAd() {
        return new RewardVideoAd();
    }

    public static class Builder {
        private final RewardVideoAdLoader loader = new RewardVideoAdLoader();

        public Builder withAdLoadListener(AdLoadListener listener) {
            loader.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() {
            return loader;
        }
    }
}

/* Stand-in for Bigo Ads SDK's InterstitialAdRequest: only what the mediation code calls. */
package sg.bigo.ads.api;

public class InterstitialAdRequest extends AdRequest {
    public static class Builder {
        private final InterstitialAdRequest request = new InterstitialAdRequest();

        public Builder withSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public InterstitialAdRequest build() {
            return request;
        }
    }
}

/* Stand-in for Bigo Ads SDK's RewardVideoAdRequest: only what the mediation code calls. */
package sg.bigo.ads.api;

public class RewardVideoAdRequest extends AdRequest {
    public static class Builder {
        private final RewardVideoAdRequest request = new RewardVideoAdRequest();

        public Builder withSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public RewardVideoAdRequest build() {
            return request;
        }
    }
}

/* Stand-in for Bigo Ads SDK's AdConfig: only what the mediation code calls. */
package sg.bigo.ads.api;

public class AdConfig {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final AdConfig config = new AdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * This stub ignores the debug flag, which the Bigo SDK's builder applies.
         */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setChannel(String channel) {
            return this;
        }

        public AdConfig build() {
            return config;
        }
    }
}

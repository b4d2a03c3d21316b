/* Stand-in for Pangle (PAG) SDK's PAGConfig: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    String appId;

    public static class Builder {
        private final PAGConfig config = new PAGConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * Ignored here, like debugLog and supportMultiProcess; the real builder keeps them.
         */
        public Builder appIcon(int icon) {
            return this;
        }

        public Builder debugLog(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean multiProcess) {
            return this;
        }

        public PAGConfig build() {
            return config;
        }
    }
}

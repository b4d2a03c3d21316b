/* Stand-in for Vungle SDK v6's VungleSettings: only what the mediation code calls. */
package com.vungle.warren;

public class VungleSettings {
    public static class Builder {
        public Builder setAndroidIdOptOut(boolean optOut) {
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings();
        }
    }
}

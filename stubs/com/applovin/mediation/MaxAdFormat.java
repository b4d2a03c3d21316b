/* Stand-in for AppLovin MAX SDK's MaxAdFormat: only what the mediation code calls. */
package com.applovin.mediation;

public class MaxAdFormat {
    private final String displayName;

    MaxAdFormat(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}

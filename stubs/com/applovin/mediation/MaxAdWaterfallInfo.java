/* Stand-in for AppLovin MAX SDK's MaxAdWaterfallInfo: only what the mediation code calls. */
package com.applovin.mediation;

public class MaxAdWaterfallInfo {
    public String getTestName() {
        return "";
    }

    @Override
    public String toString() {
        return "waterfall";
    }
}

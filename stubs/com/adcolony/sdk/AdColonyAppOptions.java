/* Stand-in for AdColony SDK's AdColonyAppOptions: only what the mediation code calls. */
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }
}

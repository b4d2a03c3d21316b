/* Stand-in for AppLovin MAX SDK's AppLovinSdkSettings: only what the mediation code calls. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
    }
}

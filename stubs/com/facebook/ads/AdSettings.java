/* Stand-in for Facebook Audience Network's AdSettings: only what the mediation code calls. */
package com.facebook.ads;

import android.content.Context;

public class AdSettings {
    public static void turnOnSDKDebugger(Context context) {
    }
}

/*
 * Starts the Audience Network SDK once, using the app id that AdUnionTool holds under "fb". It
 * skips when that id is empty or when the SDK already reports itself initialized. It can turn on
 * the SDK debugger, and it always runs the initialize call on the main thread.
 */
package com.ixnovio.union.sdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.util.AdLog;

import java.util.HashMap;

public class FacebookInitializer {

    static {
        String tag = FacebookInitializer.class.getSimpleName() + "UAD_LOG";
        new HashMap<>(4);
    }

    public static void initialize(final Context context, final boolean debugMode) {
        final String placementId = AdUnionTool.getAdTool().getAppId("fb");
        if (TextUtils.isEmpty(placementId) || AudienceNetworkAds.isInitialized(context)) {
            return;
        }
        AudienceNetworkAds.InitListener listener = new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult result) {
                AdLog.logDebug("UAD_LOG", "AudienceNetworkAds onSdkInitialized " + result);
            }};
        if (debugMode) {
            AdSettings.turnOnSDKDebugger(context);
        }
        // Comparing loopers tells whether the caller is on the main thread. A caller on another
        // thread has the same init posted to the main looper, so it runs after this method
        // returns.
        boolean isUiThread = Looper.myLooper() == Looper.getMainLooper();
        if (isUiThread) {
            AudienceNetworkAds.buildInitSettings(context).withInitListener(listener).initialize();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AudienceNetworkAds.buildInitSettings(context).withInitListener(listener).initialize();
                }
            });
        }
    }

}

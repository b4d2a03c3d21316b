/* Stand-in for InMobi SDK's InMobiSdk: only what the mediation code calls. */
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

import standin.Main;

public class InMobiSdk {
    private static volatile boolean initialized;

    public enum LogLevel { NONE, ERROR, DEBUG }

    public static void setLogLevel(LogLevel level) {
    }

    /** Completes with null (success) for a non-empty account id, else with an Error. */
    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        Main.post(() -> {
            if (Main.ok(accountId)) {
                initialized = true;
                listener.onInitializationComplete(null);
            } else {
                listener.onInitializationComplete(new Error("account id is empty"));
            }
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }
}

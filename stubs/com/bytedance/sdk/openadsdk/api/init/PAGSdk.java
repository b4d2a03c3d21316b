/* Stand-in for Pangle (PAG) SDK's PAGSdk: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import standin.Main;

public class PAGSdk {
    static volatile boolean initialized;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Succeeds with a non-empty app id. */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        Main.post(() -> {
            if (Main.ok(config.appId)) {
                initialized = true;
                callback.success();
            } else {
                callback.fail(4000, "app id is empty");
            }
        });
    }

    /** Whether init succeeded; loads fail before. */
    public static boolean isInitSuccess() {
        return initialized;
    }
}

/* Stand-in for AppsFlyer SDK 6's AppsFlyerLib: only what the mediation code calls. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;
import java.util.UUID;

import standin.Main;

/** Starts with a non-empty dev key; events are logged. */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String devKey;
    private String uid;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Ignored here; the real method changes the host the SDK sends to.
     */
    public void setHost(String prefix, String host) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        start(context, devKey, null);
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        Main.post(() -> {
            if (Main.ok(devKey)) {
                uid = UUID.randomUUID().toString();
                Log.i("AppsFlyer", "started " + devKey);
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (listener != null) {
                listener.onError(41, "dev key is empty");
            }
        });
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void logEvent(Context context, String event, Map<String, Object> values) {
        // Only logged; the real SDK sends the event to AppsFlyer's servers.
        Log.i("AppsFlyer", "event " + event + (uid == null ? " (not started)" : ""));
    }
}

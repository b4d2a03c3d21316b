/* Stand-in for AppLovin MAX SDK's AppLovinSdk: only what the mediation code calls. */
package com.applovin.sdk;

import android.content.Context;

import standin.Main;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private static volatile boolean initialized;
    private final String key;
    private final AppLovinSdkSettings settings;

    private AppLovinSdk(String key, AppLovinSdkSettings settings) {
        this.key = key;
        this.settings = settings;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(String key, AppLovinSdkSettings settings, Context context) {
        instance = new AppLovinSdk(key, settings);
        return instance;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            // No key is read here, so initializeSdk never succeeds through this path; the real SDK
            // reads the key from the app manifest.
            instance = new AppLovinSdk(null, new AppLovinSdkSettings(context));
        }
        return instance;
    }

    /** Succeeds once an instance was made with a non-empty key; it never answers otherwise. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Main.post(() -> {
            if (instance != null && Main.ok(instance.key)) {
                initialized = true;
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public void setMediationProvider(String provider) {
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public boolean isInitialized() {
        return initialized;
    }
}

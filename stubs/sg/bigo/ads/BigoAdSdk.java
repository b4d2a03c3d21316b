/* Stand-in for Bigo Ads SDK's BigoAdSdk: only what the mediation code calls. */
package sg.bigo.ads;

import android.content.Context;

import sg.bigo.ads.api.AdConfig;

import standin.Main;

public class BigoAdSdk {
    private static volatile boolean initialized;

    public interface InitListener {
        void onInitialized();
    }

    /** Answers only with a non-empty app id. */
    public static void initialize(Context context, AdConfig config, InitListener listener) {
        Main.post(() -> {
            if (Main.ok(config.getAppId())) {
                initialized = true;
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}

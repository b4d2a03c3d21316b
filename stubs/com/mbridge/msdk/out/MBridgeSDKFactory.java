/* Stand-in for Mintegral SDK's MBridgeSDKFactory: only what the mediation code calls. */
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

import java.util.HashMap;
import java.util.Map;

import standin.Main;

public class MBridgeSDKFactory {
    /** Set once init succeeds; loads and bids fail before. */
    static volatile boolean initialized;

    private static final MBridgeSDK SDK = new MBridgeSDK() {
        @Override
        public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
            Map<String, String> map = new HashMap<>();
            map.put("appId", appId);
            map.put("appKey", appKey);
            return map;
        }

        /** Succeeds with a non-empty app id and key. */
        @Override
        public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
            Main.post(() -> {
                if (Main.ok(config.get("appId")) && Main.ok(config.get("appKey"))) {
                    initialized = true;
                    listener.onInitSuccess();
                } else {
                    listener.onInitFail("app id or key is empty");
                }
            });
        }
    };

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}

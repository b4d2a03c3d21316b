/* Stand-in for Pangle (PAG) SDK's PAGAd: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api;

import android.util.Log;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.Main;

/** Base of the PAG ad stand-ins: a loaded ad, with its price and bid notices. */
public abstract class PAGAd {
    /** The price every PAG stand-in ad reports, in "price" of getMediaExtraInfo. */
    public static final double PRICE = 2.5;

    protected final String unitId;
    private final String requestId = UUID.randomUUID().toString();

    protected PAGAd(String unitId) {
        this.unitId = unitId;
    }

    public interface Loaded<T> {
        void onLoad(T ad);

        void onError(int code, String message);
    }

    /** Fills after init for a non-empty unit id, on the main looper. */
    protected static <T> void load(String unitId, T ad, Loaded<T> loaded) {
        Main.post(() -> {
            if (!PAGSdk.isInitSuccess()) {
                loaded.onError(-1, "sdk not initialized");
            } else if (!Main.ok(unitId)) {
                loaded.onError(40001, "unit id is empty");
            } else {
                loaded.onLoad(ad);
            }
        });
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", PRICE);
        info.put("request_id", requestId);
        return info;
    }

    public void win(Double price) {
        Log.i("PAG", "win " + unitId + " " + price);
    }

    public void loss(Double price, String reason, String winner) {
        Log.i("PAG", "loss " + unitId + " " + price + " " + reason + " " + winner);
    }
}

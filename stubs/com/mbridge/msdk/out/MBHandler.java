/* Stand-in for Mintegral SDK's MBHandler: only what the mediation code calls. */
package com.mbridge.msdk.out;

import java.util.UUID;

import standin.Main;

/** Base of the handler stand-ins: a load fills after init for a non-empty unit id. */
public abstract class MBHandler {
    protected final MBridgeIds ids;
    private final String unitId;
    private final String requestId = UUID.randomUUID().toString();
    private boolean ready;

    protected MBHandler(String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    protected abstract void onFilled();

    protected abstract void onFailed(String message);

    protected abstract void onShown();

    public void load() {
        Main.post(() -> {
            if (!MBridgeSDKFactory.initialized) {
                onFailed("sdk not initialized");
            } else if (!Main.ok(unitId)) {
                onFailed("unit id is empty");
            } else {
                ready = true;
                onFilled();
            }
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            ready = false;
            Main.post(this::onShown);
        }
    }
}

/* Stand-in for Mintegral SDK's BidManager: only what the mediation code calls. */
package com.mbridge.msdk.mbbid.out;

import com.mbridge.msdk.out.MBridgeSDKFactory;

import standin.Main;

public class BidManager {
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    /** Bids after init for a non-empty unit id. */
    public void bid() {
        Main.post(() -> {
            if (MBridgeSDKFactory.isInitialized() && Main.ok(unitId)) {
                listener.onSuccessed(new BidResponsed());
            } else {
                listener.onFailed("no bid for " + unitId);
            }
        });
    }
}

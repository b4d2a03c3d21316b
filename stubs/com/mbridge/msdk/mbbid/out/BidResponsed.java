/* Stand-in for Mintegral SDK's BidResponsed: only what the mediation code calls. */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class BidResponsed {
    /** The price every Mintegral stand-in bid reports. */
    public static final String PRICE = "3.0";

    private final String bidId = UUID.randomUUID().toString();

    public String getPrice() {
        return PRICE;
    }

    public String getBidId() {
        return bidId;
    }

    public String getBidToken() {
        return "token-" + bidId;
    }

    public void sendWinNotice(Context context) {
        Log.i("MBridge", "win " + bidId);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        Log.i("MBridge", "loss " + bidId + " " + code);
    }
}

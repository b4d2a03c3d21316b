/* Stand-in for Mintegral SDK's BidListennning: only what the mediation code calls. */
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onSuccessed(BidResponsed response);

    void onFailed(String message);
}

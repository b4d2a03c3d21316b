/* Stand-in for Mintegral SDK's SDKInitStatusListener: only what the mediation code calls. */
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}

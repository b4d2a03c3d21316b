/* Stand-in for InMobi SDK's SdkInitializationListener: only what the mediation code calls. */
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** error is null on success. */
    void onInitializationComplete(Error error);
}

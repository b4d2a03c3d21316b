/* Stand-in for Pangle (PAG) SDK's PAGAppOpenRequest: only what the mediation code calls. */
package com.bytedance.sdk.openadsdk.api.open;

public class PAGAppOpenRequest {
    private int timeout;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}

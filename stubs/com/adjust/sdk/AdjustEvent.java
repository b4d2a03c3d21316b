/* Stand-in for Adjust SDK v4's AdjustEvent: only what the mediation code calls. */
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}

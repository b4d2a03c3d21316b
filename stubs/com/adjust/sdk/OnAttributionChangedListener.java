/* Stand-in for Adjust SDK v4's OnAttributionChangedListener: only what the mediation code calls. */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}

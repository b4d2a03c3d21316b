/* Stand-in for Vungle SDK v6's AdConfig: only what the mediation code calls. */
package com.vungle.warren;

public class AdConfig {
    public void setMuted(boolean muted) {
    }

    public void setAdOrientation(int orientation) {
    }
}

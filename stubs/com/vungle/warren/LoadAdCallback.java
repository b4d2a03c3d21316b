/* Stand-in for Vungle SDK v6's LoadAdCallback: only what the mediation code calls. */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}

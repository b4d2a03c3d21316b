/* Stand-in for Vungle SDK v6's PlayAdCallback: only what the mediation code calls. */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void creativeId(String creativeId);

    void onAdStart(String placementId);

    void onAdEnd(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onAdRewarded(String placementId);

    void onAdLeftApplication(String placementId);

    void onAdClick(String placementId);

    void onAdViewed(String placementId);

    void onError(String placementId, VungleException exception);
}

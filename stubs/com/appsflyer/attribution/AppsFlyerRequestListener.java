/* Stand-in for AppsFlyer SDK 6's AppsFlyerRequestListener: only what the mediation code calls. */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}

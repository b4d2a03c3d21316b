package com.fenreria.sdk;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Told when the Custom Tabs service connects and disconnects.
 */
public interface CustomTabsListener {
    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}

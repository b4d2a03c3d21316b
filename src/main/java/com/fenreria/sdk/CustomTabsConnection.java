/*
 * Forwards Custom Tabs service connect and disconnect events to a listener held through a
 * WeakReference, so the bound connection does not keep the listener alive.
 */
package com.fenreria.sdk;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * Hands the Custom Tabs service connection on to its listener, held weakly.
 */
public class CustomTabsConnection extends CustomTabsServiceConnection {
    private final WeakReference<CustomTabsListener> listener;

    public CustomTabsConnection(CustomTabsListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        // After the listener has been garbage-collected, connect and disconnect events are dropped
        // without notice.
        CustomTabsListener l = listener.get();
        if (l != null) {
            l.onServiceConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        CustomTabsListener l = listener.get();
        if (l != null) {
            l.onServiceDisconnected();
        }
    }
}

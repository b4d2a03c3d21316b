/*
 * Receives a callback when started activities rise from none, and when they fall back to none.
 */
package com.fenreria.sdk.tracker;

public interface ForegroundListener {
    void onForeground();

    void onBackground();
}

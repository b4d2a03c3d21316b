package com.fenreria.sdk.tracker;

/**
 * Called when SDK start-up completes, or immediately if it already has.
 */
public interface InitCallback2 {
    void onInitialized();
}

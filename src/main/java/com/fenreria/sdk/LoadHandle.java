package com.fenreria.sdk;

/**
 * Handle of an image load in flight; image loads and config requests share one handle type.
 */
public interface LoadHandle extends RequestHandle {
}

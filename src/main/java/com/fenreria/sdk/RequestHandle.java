package com.fenreria.sdk;

/**
 * Handle of a request in flight, as returned by ConfigApi.
 */
public interface RequestHandle {
}

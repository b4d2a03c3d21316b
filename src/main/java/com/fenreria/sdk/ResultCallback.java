/*
 * Callback contract that delivers a typed result and signals completion.
 */
package com.fenreria.sdk;

public interface ResultCallback<T> {
    void onComplete();

    void onResult(T result);
}

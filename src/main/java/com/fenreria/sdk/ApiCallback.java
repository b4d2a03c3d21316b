package com.fenreria.sdk;

/**
 * Result of an API call. Exactly one method is called per request, on the main thread.
 */
public interface ApiCallback<T> {
    void onFailure(int code, String msg, String detail);

    void onSuccess(T result);
}

package com.fenreria.sdk.tracker;

/**
 * Code and message passed with AdCallback error and click events.
 */
public interface ErrorInfo {
    /**
     * Get error code.
     *
     * @return error code.
     */
    int getCode();

    /**
     * Get error message.
     *
     * @return error message.
     */
    String getMessage();
}

package com.fenreria.sdk;

/**
 * An SDK error with its code: 1 file not found, 2 open error.
 */
class AdException extends Exception {
    AdException(int code, String msg) {
        super(code + ": " + msg);
    }
}

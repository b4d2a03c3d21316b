/*
 * Returns value unchanged, or throws NullPointerException when it is null.
 */
package com.fenreria.sdk;

public class Checks {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}

/*
 * Lazily created singleton that forwards host lookups by tag to one static CustomHostResolver
 * shared by every caller.
 */
package com.fenreria.sdk.tracker;

/**
 * Registry to lookup host for specified tag.
 */

public class Registry {

    private final static CustomHostResolver delegate = new CustomHostResolver();

    private static class SingletonHolder {
        private static final Registry instance = new Registry();
    }

    public static Registry getInstance() {
        return SingletonHolder.instance;
    }

    public CustomHostResolver getDelegate() {
        return delegate;
    }

    public String lookup(String tag) {
        return delegate.getCustomHost(tag);
    }
}

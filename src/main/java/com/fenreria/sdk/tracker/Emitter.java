/*
 * Empty marker interface with no methods.
 */
package com.fenreria.sdk.tracker;

public interface Emitter {}

package com.ixnovio.adx.sdk;

import org.json.JSONArray;

import java.util.List;

/**
 * The answer of the key-behaviour config: the attribution switch, then the events to forward.
 */
public interface KeyBehaviorCallback {
    /** sdkSource is "af", "adjust", "af_and_adjust" or null. */
    void isActive(boolean active, String sdkSource, String adjustKey);

    void onException(int code, String msg);

    void onNewCallbackEvents(List<String> events, JSONArray eventTokens);
}

package com.fenreria.sdk.tracker;

import com.fenreria.sdk.AdConfig2;
import com.google.gson.JsonElement;

/**
 * Process-wide settings. AdLoader fills several fields after a successful config load, so they
 * read null or zero before that.
 */
final public class SdkConfig {
    public String sessionId;
    public int version;

    public static SdkConfig getInstance() {
        return SingletonHolder.instance;
    }

    public String url;
    public String token;
    public String deviceId;
    public String appId;

    private static class SingletonHolder {
        private static final SdkConfig instance = new SdkConfig();
    }

    public JsonElement extraData;

    public AdConfig2.StyleWids adConfig;

    public AdConfig2.AdPlacements adInfo;
}

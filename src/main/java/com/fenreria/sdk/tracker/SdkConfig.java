/*
 * Process-wide holder of mutable SDK settings, created lazily by its holder class. AdLoader reads
 * advertisingId when requesting config and, on success, overwrites the publisher flag, skip time,
 * style ids, feature config and API host.
 */
package com.fenreria.sdk.tracker;

import com.fenreria.sdk.AdConfig2;
import com.google.gson.JsonElement;

final public class SdkConfig {
    public String sessionId;
    public int interstitialSkipTime;

    public static SdkConfig getInstance() {
        return SingletonHolder.instance;
    }

    public String sdkVersion;
    public String osVersion;
    public String apiHost;
    public String advertisingId;

    private static class SingletonHolder {
        private static final SdkConfig instance = new SdkConfig();
    }

    public JsonElement publisherFlag;

    public AdConfig2.StyleWids styleWids;

    public AdConfig2.AdPlacements featureConfig;
}

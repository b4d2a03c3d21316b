package com.ixnovio.union.sdk.util;

import com.ixnovio.adx.sdk.AdTool;

/**
 * The ad kill switch: "ad_disabled" set to "1" in the kept remote settings.
 */
public class AdConfig {
    public static boolean isAdDisabled() {
        ConfigCache.init(AdTool.getAdTool().getContext());
        return "1".equals(ConfigCache.getString("ad_disabled"));
    }
}

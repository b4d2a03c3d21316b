package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * What an ad shows and where its click leads.
 */
public class AdContent {
    @SerializedName("creative")
    private Creative creative;

    public Creative getCreative() {
        return creative;
    }

    public static class Creative {
        @SerializedName("url")
        private String url;
        @SerializedName("market_url")
        private String marketUrl;
        /** 0 browser or custom tab, 1 the in-app web view, 2 the store. */
        @SerializedName("link_type")
        private int linkType;

        public String getUrl() {
            return url;
        }

        public String getMarketUrl() {
            return marketUrl;
        }

        public int getLinkType() {
            return linkType;
        }
    }
}

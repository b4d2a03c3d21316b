/*
 * Configuration model that Gson fills from JSON through the @SerializedName keys; it has no
 * setters or constructors, so its values come only from deserialization. StyleWids holds one id
 * array per ad format and answers membership questions for them. AdPlacements groups per-format
 * settings. AdTypeConfig keeps provider-specific styles as a raw JsonObject and reads them on
 * demand through JsonUtils, falling back to a fixed default whenever any level of the lookup is
 * absent or has the wrong shape.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AdConfig2 {
    @SerializedName("styleWids")
    private StyleWids styleWids;
    @SerializedName("feature_config")
    private AdPlacements featureConfig;
    @SerializedName("publisherName")
    private String publisherName;
    /**
     * Primitive int fields here and in the nested classes stay at Java's default 0 when their key
     * is missing from the JSON.
     */
    @SerializedName("interstitial_skip_time")
    private int interstitialSkipTime;
    /**
     * Kept as a raw JsonElement so the value may be a primitive, object or array without a
     * matching Java type; callers must check its shape themselves.
     */
    @SerializedName("publisher_flag")
    private JsonElement publisherFlag;
    @SerializedName("apiHost")
    private String apiHost;
    @SerializedName("easyLogInfo")
    private EndpointConfig easyLogInfo;
    @SerializedName("uid")
    private String uid;

    public JsonElement getPublisherFlag() {
        return publisherFlag;
    }

    public EndpointConfig getEasyLogInfo() {
        return easyLogInfo;
    }

    public String getApiHost() {
        return apiHost;
    }

    public int getInterstitialSkipTime() {
        return interstitialSkipTime;
    }

    public StyleWids getStyleWids() {
        return styleWids;
    }

    public String getUid() {
        return uid;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public AdPlacements getFeatureConfig() {
        return featureConfig;
    }

    public static class StyleWids {
        @SerializedName("splashWids")
        private String[] splashWids;

        @SerializedName("nativeWids")
        private String[] nativeWids;

        @SerializedName("rewardedVideoWids")
        private String[] rewardedVideoWids;

        @SerializedName("bannerWids")
        private String[] bannerWids;

        @SerializedName("popupBannerWids")
        private String[] popupBannerWids;

        @SerializedName("interstitialWids")
        private String[] interstitialWids;

        @SerializedName("floatIconWids")
        private String[] floatIconWids;

        @SerializedName("landingPageWids")
        private String[] landingPageWids;

        /**
         * A null array, meaning the key was absent, yields false rather than throwing.
         * TextUtils.equals treats two nulls as equal, so for arr {"a", null} a null val returns
         * true, while "b" returns false after the full scan.
         */
        private static boolean contains(String[] arr, String val) {
            if (arr == null) {
                return false;
            }
            for (String s : arr) {
                if (TextUtils.equals(s, val)) {
                    return true;
                }
            }
            return false;
        }

        public String[] getNativeWids() {
            return nativeWids;
        }

        /**
         * Each is...Wid method delegates to contains, so a format whose array is missing matches
         * no id.
         */
        public boolean isInterstitialWid(String wid) {
            return contains(interstitialWids, wid);
        }

        public String[] getFloatIconWids() {
            return floatIconWids;
        }


        public boolean isBannerWid(String wid) {
            return contains(bannerWids, wid);
        }

        public String[] getBannerWids() {
            return bannerWids;
        }

        public boolean isRewardedVideoWid(String wid) {
            return contains(rewardedVideoWids, wid);
        }

        public String[] getLandingPageWids() {
            return landingPageWids;
        }

        public String[] getRewardedVideoWids() {
            return rewardedVideoWids;
        }

        public String[] getSplashWids() {
            return splashWids;
        }

        public String[] getPopupBannerWids() {
            return popupBannerWids;
        }

        public boolean isNativeWid(String wid) {
            return contains(nativeWids, wid);
        }

        public String[] getInterstitialWids() {
            return interstitialWids;
        }
    }

    /**
     * Plain holder for the five endpoint parts; nothing here joins them into a URL or checks that
     * they are present.
     */
    public static class EndpointConfig {
        @SerializedName("scheme")
        private String scheme;
        @SerializedName("secret")
        private String secret;
        @SerializedName("key")
        private String key;
        @SerializedName("host")
        private String host;
        @SerializedName("path")
        private String path;

        public String getSecret() {
            return secret;
        }

        public String getKey() {
            return key;
        }

        public String getHost() {
            return host;
        }

        public String getScheme() {
            return scheme;
        }

        public String getPath() {
            return path;
        }
    }

    public static class AdPlacements {
        @SerializedName("interstitial")
        private AdTypeConfig interstitial;
        @SerializedName("reward_video")
        private AdTypeConfig rewardVideo;
        @SerializedName("splash_ad")
        private SplashConfig splashAd;

        public AdTypeConfig getRewardVideo() {
            return rewardVideo;
        }

        public AdTypeConfig getInterstitial() {
            return interstitial;
        }

        /**
         * No getter is declared, so skipAdInterval is set by Gson but cannot be read outside this
         * class.
         */
        public static class SplashConfig {
            @SerializedName("skip_ad_interval")
            private int skipAdInterval;
        }

        public static class AdTypeConfig {
            @SerializedName("styles")
            private JsonObject styles;
            @SerializedName("general")
            private GeneralConfig general;

            /**
             * Returns -1 when styles is missing, when the provider entry is missing or not an
             * object, or when the key is missing or not convertible to int. For styles
             * {"x":{"close_icon_show_time":5}}, provider "x" gives 5 and provider "y" gives -1.
             */
            public int getCloseIconShowTime(String providerName) {
                if (styles == null) {
                    return -1;
                }
                JsonElement providerStyles = styles.get(providerName);
                if (providerStyles == null || !providerStyles.isJsonObject()) {
                    return -1;
                }
                return JsonUtils.getInt(providerStyles.getAsJsonObject(), "close_icon_show_time", -1);
            }

            public JsonObject getStyles() {
                return styles;
            }

            public GeneralConfig getGeneral() {
                return general;
            }

            /**
             * Returns null at every missing level. It also returns null when click_areas holds an
             * element that cannot be read as a string, because JsonUtils gives up on the whole
             * array rather than returning part of it.
             */
            public String[] getClickAreas(String providerName) {
                if (styles == null) {
                    return null;
                }
                JsonElement providerStyles = styles.get(providerName);
                if (providerStyles == null || !providerStyles.isJsonObject()) {
                    return null;
                }
                return JsonUtils.getStringArray(providerStyles.getAsJsonObject(), "click_areas");
            }

            /**
             * Unlike the sibling lookups, every fallback here is true, so a provider with no
             * styles, no last_overlay_ad or no play_area_clickable key is treated as clickable.
             * Only an explicit false, or a string that Gson parses as false, turns clickability
             * off.
             */
            public boolean isPlayAreaClickable(String providerName) {
                if (styles == null) {
                    return true;
                }
                JsonElement providerStyles = styles.get(providerName);
                if (providerStyles == null || !providerStyles.isJsonObject()) {
                    return true;
                }
                // getJsonObject returns null both when the key is absent and when its value is not
                // an object, and both cases take the same default path below.
                JsonObject lastOverlay = JsonUtils.getJsonObject(providerStyles.getAsJsonObject(), "last_overlay_ad");
                if (lastOverlay == null) {
                    return true;
                }
                return JsonUtils.getBoolean(lastOverlay, "play_area_clickable", true);
            }

            /**
             * Walks the same provider and last_overlay_ad path as isPlayAreaClickable, but uses
             * null as its fallback at each step, so callers must handle a missing position.
             */
            public String getLastOverlayPosition(String providerName) {
                if (styles == null) {
                    return null;
                }
                JsonElement providerStyles = styles.get(providerName);
                if (providerStyles == null || !providerStyles.isJsonObject()) {
                    return null;
                }
                JsonObject lastOverlay = JsonUtils.getJsonObject(providerStyles.getAsJsonObject(), "last_overlay_ad");
                if (lastOverlay == null) {
                    return null;
                }
                return JsonUtils.getString(lastOverlay, "position", null);
            }

            public static class GeneralConfig {
                @SerializedName("neg_feedback")
                private NegFeedbackConfig negFeedback;

                public NegFeedbackConfig getNegFeedback() {
                    return negFeedback;
                }

                /**
                 * Both thresholds read 0 when absent, so callers cannot tell a missing value from
                 * a configured zero.
                 */
                public static class NegFeedbackConfig {
                    @SerializedName("total_show_times")
                    private int totalShowTimes;
                    @SerializedName("close_times_threshold")
                    private int closeTimesThreshold;

                    public int getTotalShowTimes() {
                        return totalShowTimes;
                    }

                    public int getCloseTimesThreshold() {
                        return closeTimesThreshold;
                    }
                }
            }
        }
    }
}

/*
 * Maps the exchange's ad config JSON onto plain objects through Gson's @SerializedName names;
 * nothing here parses or checks a value, so any missing key leaves the Java default (0, false or
 * null). Data holds app ids per source, the global switches in Config and one SlotConfig per slot.
 * Each slot lists its weighted sources and, in SourceConfig, its waterfall layers and bidders.
 * Top-level fields are public and read directly, while waterfall and bidding entries keep private
 * fields reached only through getters.
 */
package com.ixnovio.adx.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The exchange's ad config, as Gson reads it: which sources serve each slot, with their unit ids,
 * weights, waterfall layers and bidders.
 */
public class AdSetting {
    /**
     * Gson leaves 0 here when the JSON has no "code" key, so 0 can't tell a missing key from a
     * zero that was sent.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;

    /**
     * Any object field below is null when its key is absent, so each level needs a null check
     * before use.
     */
    public static class Data {
        /** Source code to app id ("appId&appKey" for mtg). */
        @SerializedName("app_ids")
        public Map<String, String> appIds;
        @SerializedName("config")
        public Config config;
        @SerializedName("slots")
        public List<SlotConfig> slots;

        /** Switches for every slot. */
        public static class Config {
            /**
             * Primitive switches read as false or 0 when the server omits them, so an omitted
             * waterfall_enable reads as off.
             */
            @SerializedName("waterfall_enable")
            public boolean waterfallEnable;
            @SerializedName("show_splash")
            public boolean showSplash;
            @SerializedName("bidding_cache_size")
            public int biddingCacheSize;
            @SerializedName("refresh_max_num")
            public int refreshMaxNum;
            /** Slots whose reward videos are preloaded. */
            @SerializedName("slot_id_buff")
            public List<Long> slotIdBuff;
            /** Source code (or "default") to the "__sdk__xx" list tried when it fails. */
            @SerializedName("backup_sdk")
            public Map<String, List<String>> backupSdk;
            @SerializedName("not_support_sdk")
            public List<String> notSupportSdk;
        }

        public static class SlotConfig {
            /**
             * A primitive long; checking it against slotIdBuff boxes it, and List.contains
             * compares by equals, so the values match as numbers.
             */
            @SerializedName("slot_id")
            public long slotId;
            @SerializedName("slot_type")
            public int slotType;
            /** ms */
            @SerializedName("timeout")
            public long timeout;
            @SerializedName("fetch_count")
            public int fetchCount;
            @SerializedName("avg_cpm")
            public double avgCpm;
            /** The sources of the weighted choice. */
            @SerializedName("sources")
            public List<Source> sources;
            @SerializedName("source_config")
            public SourceConfig sourceConfig;

            /**
             * One candidate of the weighted choice; its cpm is a double, while a waterfall layer's
             * cpm is text.
             */
            public static class Source {
                @SerializedName("source")
                public String source;
                @SerializedName("unit_id")
                public String unitId;
                @SerializedName("weight")
                public int weight;
                @SerializedName("cpm")
                public double cpm;
                /**
                 * No unit is given for valid_time here, unlike wait_time, which is in ms.
                 */
                @SerializedName("valid_time")
                public long validTime;
                /** ms; 0 for none */
                @SerializedName("wait_time")
                public long waitTime;
            }

            /**
             * Both lists are null when the slot's source_config omits them.
             */
            public static class SourceConfig {
                @SerializedName("waterfall")
                public List<WaterfallSource> waterfall;
                @SerializedName("bidding")
                public List<BiddingSource> bidding;

                /** One waterfall layer; the list is in try order. */
                public static class WaterfallSource {
                    /**
                     * The fields are private with getters only, so Gson's reflection is their only
                     * writer and callers can't change a parsed layer.
                     */
                    @SerializedName("source")
                    private String source;
                    @SerializedName("unit_id")
                    private String unitId;
                    @SerializedName("placement_id")
                    private String placementId;
                    /** Whole-number text. */
                    @SerializedName("cpm")
                    private String cpm;
                    /**
                     * An int here, but UnionAdSlot keeps wf_sort as a String, so copying a layer
                     * into a slot needs a conversion such as String.valueOf.
                     */
                    @SerializedName("wf_sort")
                    private int wfSort;
                    @SerializedName("valid_time")
                    private long validTime;
                    @SerializedName("wait_time")
                    private long waitTime;

                    public String getSource() {
                        return source;
                    }

                    public String getUnitId() {
                        return unitId;
                    }

                    public String getPlacementId() {
                        return placementId;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public int getWfSort() {
                        return wfSort;
                    }

                    public long getValidTime() {
                        return validTime;
                    }

                    public long getWaitTime() {
                        return waitTime;
                    }
                }

                /**
                 * Carries no cpm, wf_sort or wait_time, unlike a waterfall layer.
                 */
                public static class BiddingSource {
                    @SerializedName("source")
                    private String source;
                    @SerializedName("unit_id")
                    private String unitId;
                    @SerializedName("placement_id")
                    private String placementId;
                    @SerializedName("valid_time")
                    private long validTime;

                    public String getSource() {
                        return source;
                    }

                    public String getUnitId() {
                        return unitId;
                    }

                    public String getPlacementId() {
                        return placementId;
                    }

                    public long getValidTime() {
                        return validTime;
                    }
                }
            }
        }
    }
}

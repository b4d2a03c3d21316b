/*
 * Keeps the current ad config in one field, seeded from the copy kept through SpHelper and
 * replaced when loadConfig gets a good answer. Slot queries find the slot by id and fall back to
 * 0, "", null or an empty list when the config or slot is absent. chooseAdSource and
 * chooseAdTypeInfo pick one of the slot's sources at random by its weight. The load methods share
 * loadAds, which builds an /adx/ads request, tags each ad with its slot id and calls back on the
 * main thread through AdxHelper.request.
 */
package com.ixnovio.adx.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ixnovio.adx.sdk.model.AdSetting;
import com.ixnovio.adx.sdk.model.AdSetting.Data.SlotConfig;
import com.ixnovio.adx.sdk.model.AdSetting.Data.SlotConfig.SourceConfig.BiddingSource;
import com.ixnovio.adx.sdk.model.AdSetting.Data.SlotConfig.SourceConfig.WaterfallSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Answers the mediation SDK's questions from the ad config, and loads the exchange's own ads.
 * Before a config is in hand every query answers "nothing configured".
 */
public class AdxManager {
    private static final String TAG = "AdxManager";
    /**
     * Preferences key of the last config that parsed; the constructor reads it so queries have
     * answers before the fetch completes.
     */
    static final String KEPT_CONFIG = "ad_setting";

    private static final Gson gson = new Gson();
    private final Context context;
    private final Random random = new Random();
    /**
     * Volatile because loadConfig's callback replaces it on the main thread while queries may run
     * on other threads. Readers copy it to a local before checking it, so a swap between the null
     * check and the use cannot intervene.
     */
    private volatile AdSetting setting;

    AdxManager(Context context) {
        this.context = context;
        // A missing or unparsable kept string gives null, which leaves the queries on their
        // defaults until a fetch succeeds.
        setting = parse(SpHelper.getString(context, KEPT_CONFIG));
    }

    /** An answer of the ads endpoint. */
    static class AdsResponse {
        @SerializedName("code")
        int code;
        @SerializedName("msg")
        String msg;
        @SerializedName("ads")
        List<LiquidAd> ads;
    }

    /**
     * Fetches the config; a good one replaces and is kept in place of the last. configBack runs
     * once either is in hand.
     */
    void loadConfig(AdxHelper.ConfigBack configBack) {
        // Builds a relative path such as /adx/config?package=com.example.app&channel=store;
        // AdxHelper.request prefixes the server address from the manifest.
        String path = Uri.parse("/adx/config").buildUpon()
                .appendQueryParameter("package", context.getPackageName())
                .appendQueryParameter("channel", AdTool.getAdTool().getChannel())
                .build().toString();
        AdxHelper.request(path, (code, body) -> {
            // Only a 200 answer that parses with a non-null data object replaces the config and is
            // written back; a failure leaves the previous config, fetched or kept, in place.
            AdSetting fresh = code == 200 ? parse(body) : null;
            if (fresh != null) {
                setting = fresh;
                SpHelper.setString(context, KEPT_CONFIG, body);
            } else {
                Log.w(TAG, "ad config not loaded (" + code + "), kept one: " + (setting != null));
            }
            // configBack fires whenever some config is in hand after this answer, including the
            // kept one after a failed fetch; when there is neither, it is never called.
            if (setting != null && configBack != null) {
                configBack.onSuccess();
            }
        });
    }

    private static AdSetting parse(String json) {
        try {
            AdSetting s = json == null ? null : gson.fromJson(json, AdSetting.class);
            // A null string, a parse exception or a missing data object each yield null, so the
            // rest of the class may assume s.data is non-null whenever s is.
            return s != null && s.data != null ? s : null;
        } catch (Exception e) {
            return null;
        }
    }

    private AdSetting.Data.Config config() {
        AdSetting s = setting;
        // With no config section, a fresh default-constructed Config is returned so that callers
        // never get null.
        return s != null && s.data.config != null ? s.data.config : new AdSetting.Data.Config();
    }

    /**
     * A linear scan that returns the first slot with this id, so a duplicate id later in the list
     * is never reached.
     */
    private SlotConfig slot(long slotId) {
        AdSetting s = setting;
        if (s != null && s.data.slots != null) {
            for (SlotConfig slot : s.data.slots) {
                if (slot.slotId == slotId) {
                    return slot;
                }
            }
        }
        return null;
    }

    private SlotConfig.Source chooseSource(long slotId) {
        SlotConfig slot = slot(slotId);
        if (slot == null || slot.sources == null) {
            return null;
        }
        // Negative weights count as zero. For example, weights 3, 0, -2, 5 give a total of 8. A
        // pick of 4 becomes 1, 1, 1, then -4, so the fourth source is chosen; picks 0 to 2 choose
        // the first source and picks 3 to 7 choose the fourth.
        int total = 0;
        for (SlotConfig.Source s : slot.sources) {
            total += Math.max(s.weight, 0);
        }
        // When all weights are zero or negative there is nothing to pick, and nextInt would reject
        // a zero bound.
        if (total <= 0) {
            return null;
        }
        int pick = random.nextInt(total);
        for (SlotConfig.Source s : slot.sources) {
            pick -= Math.max(s.weight, 0);
            if (pick < 0) {
                return s;
            }
        }
        return null;
    }

    /** A source code picked by the slot's weights, or null when the slot has none. */
    public String chooseAdSource(long slotId) {
        SlotConfig.Source s = chooseSource(slotId);
        return s != null ? s.source : null;
    }

    /** Like chooseAdSource, with the chosen source's unit id, cpm and valid time. */
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        SlotConfig.Source s = chooseSource(slotId);
        if (s == null) {
            return null;
        }
        AdTypeInfo info = new AdTypeInfo();
        info.setSource(s.source);
        info.setUnitId(s.unitId);
        info.setCpm(s.cpm);
        info.setValid_time(s.validTime);
        info.setSt(slot(slotId).slotType);
        return info;
    }

    private SlotConfig.Source source(long slotId, String source) {
        SlotConfig slot = slot(slotId);
        if (slot != null && slot.sources != null) {
            for (SlotConfig.Source s : slot.sources) {
                // The match ignores case, and a null source argument becomes the text "null"
                // instead of throwing.
                if (s.source.equalsIgnoreCase(String.valueOf(source))) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The slot's type (2 reward video, 6 interstitial video), or 0. */
    public int getSlotType(long slotId) {
        SlotConfig slot = slot(slotId);
        return slot != null ? slot.slotType : 0;
    }

    /** The slot's unit id for source, or "". */
    public String getAdUnitId(long slotId, String source) {
        SlotConfig.Source s = source(slotId, source);
        return s != null && s.unitId != null ? s.unitId : "";
    }

    public long getUnitWaitTime(long slotId, String source) {
        SlotConfig.Source s = source(slotId, source);
        return s != null ? s.waitTime : 0;
    }

    public long getSlotTimeout(long slotId) {
        SlotConfig slot = slot(slotId);
        return slot != null ? slot.timeout : 0;
    }

    public int getFetchCount(long slotId) {
        SlotConfig slot = slot(slotId);
        return slot != null ? slot.fetchCount : 0;
    }

    public double getAvgCpm(long slotId) {
        SlotConfig slot = slot(slotId);
        return slot != null ? slot.avgCpm : 0;
    }

    /** The slot's waterfall layers in try order; never null. */
    public List<WaterfallSource> getWfSoList(long slotId) {
        SlotConfig slot = slot(slotId);
        // Returns the config's own list, not a copy, when one is present; the fallback is a new
        // empty list on each call.
        return slot != null && slot.sourceConfig != null && slot.sourceConfig.waterfall != null
                ? slot.sourceConfig.waterfall : new ArrayList<>();
    }

    public List<BiddingSource> getBsoList(long slotId) {
        SlotConfig slot = slot(slotId);
        // Unlike getWfSoList, this returns null when the slot, its source config or the bidding
        // list is missing.
        return slot != null && slot.sourceConfig != null ? slot.sourceConfig.bidding : null;
    }

    /** The waterfall layer of any slot with this unit id, or null. */
    public WaterfallSource getWfSoByUnitId(String unitId) {
        AdSetting s = setting;
        if (s != null && s.data.slots != null && unitId != null) {
            for (SlotConfig slot : s.data.slots) {
                // Goes through getWfSoList, which reads the config field again, and checks the
                // slots in list order, so the first layer with a matching unit id wins.
                for (WaterfallSource wf : getWfSoList(slot.slotId)) {
                    if (unitId.equals(wf.getUnitId())) {
                        return wf;
                    }
                }
            }
        }
        return null;
    }

    public List<Long> getSlotIdBuff() {
        List<Long> buff = config().slotIdBuff;
        return buff != null ? buff : Collections.emptyList();
    }

    public boolean isWaterfullEnable() {
        return config().waterfallEnable;
    }

    public boolean isShowSplash() {
        return config().showSplash;
    }

    public int getBiddingCacheSize() {
        return config().biddingCacheSize;
    }

    public int getRefreshMaxNum() {
        return config().refreshMaxNum;
    }

    public Map<String, String> getAppIds() {
        AdSetting s = setting;
        // Hands out a copy, so callers can change the map without touching the config; the result
        // is null when no ids are configured.
        return s != null && s.data.appIds != null ? new HashMap<>(s.data.appIds) : null;
    }

    /** The "__sdk__xx" codes tried after adName fails (else the default list): a fresh list. */
    public List<String> getBackupSdkList(String adName) {
        // For example, with lists for "x" and "default", adName "x" gets its own list and any
        // other name gets the default list; with no backup map the result is empty.
        Map<String, List<String>> backup = config().backupSdk;
        List<String> list = null;
        if (backup != null) {
            list = backup.get(adName);
            if (list == null) {
                list = backup.get("default");
            }
        }
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    public List<String> getNotSupportSdkList() {
        List<String> list = config().notSupportSdk;
        return list != null ? list : Collections.emptyList();
    }

    public void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener listener) {
        loadAds(slot, "feed", listener::onError, ads -> listener.onLoad(new ArrayList<>(ads)));
    }

    public void loadDrawVideoAd(LiquidAdSlot slot, LiquidDrawVideoAd.DrawVideoAdListener listener) {
        loadAds(slot, "draw", listener::onError, ads -> listener.onLoad(new ArrayList<>(ads)));
    }

    /** onLoad gets the first ad, or null when the answer has none. */
    public void loadRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener listener) {
        // An answer with no ads calls onLoad with null rather than onError.
        loadAds(slot, "reward", listener::onError, ads -> listener.onLoad(ads.isEmpty() ? null : ads.get(0)));
    }

    /** Asks the server for the slot's ads; exactly one callback, on the main thread. */
    private void loadAds(LiquidAdSlot slot, String type, BiConsumer<Integer, String> onError, Consumer<List<LiquidAd>> onLoad) {
        // An example path is /adx/ads?slot_id=7&type=reward&orientation=0&plugin=false followed by
        // the device id, with app_info and web_info added only when they are set.
        Uri.Builder uri = Uri.parse("/adx/ads").buildUpon()
                .appendQueryParameter("slot_id", String.valueOf(slot.getSlotId()))
                .appendQueryParameter("type", type)
                .appendQueryParameter("orientation", String.valueOf(slot.getOrientation()))
                .appendQueryParameter("plugin", String.valueOf(slot.isPlugin()))
                .appendQueryParameter("device_id", AdTool.getAdTool().getDeviceId());
        if (slot.getAppInfo() != null) {
            uri.appendQueryParameter("app_info", slot.getAppInfo());
        }
        if (slot.getWebInfo() != null) {
            uri.appendQueryParameter("web_info", slot.getWebInfo());
        }
        String path = uri.build().toString();
        AdxHelper.request(path, (code, body) -> {
            AdsResponse response = null;
            try {
                // A non-200 status or JSON that fails to parse leaves response null; a parse
                // failure is logged and still ends in onError.
                response = code == 200 ? gson.fromJson(body, AdsResponse.class) : null;
            } catch (Exception e) {
                Log.w(TAG, "bad ads answer: " + e.getMessage());
            }
            // On a null response the HTTP status, or -1 when the server was unreachable, is passed
            // as the error code; on a server error the body's own code and msg are passed.
            if (response == null) {
                onError.accept(code, "ads request failed");
            } else if (response.code != 0) {
                onError.accept(response.code, response.msg);
            } else {
                List<LiquidAd> ads = response.ads != null ? response.ads : new ArrayList<>();
                for (LiquidAd ad : ads) {
                    // slotId is not in the JSON, so each ad is tagged here before delivery, and
                    // its impression and click reports then carry it.
                    ad.slotId = slot.getSlotId();
                }
                onLoad.accept(ads);
            }
        });
    }
}

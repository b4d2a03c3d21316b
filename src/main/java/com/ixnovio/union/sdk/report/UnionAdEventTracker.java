/*
 * Turns ad lifecycle data into flat string maps and passes each map to ReportHandler.onEvent under
 * a fixed or caller-given event name. Events about a loaded ad (show, click, fill, close, reward
 * and the like) take all their fields from buildAdInfoParams. Slot, waterfall and bid events
 * instead build their own smaller maps from a UnionAdSlot. Error and init events start from
 * buildAdInfoParams(null), which is an empty map, and add only their own keys. Besides reporting,
 * reportImpress writes a per-source timestamp through SpHelper and bumps AdManager counters, and
 * reportCacheTimeout writes the cache time into the AdInfo it reports.
 */
package com.ixnovio.union.sdk.report;

import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.ixnovio.adx.sdk.SpHelper;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.ad.AdInfo;
import com.ixnovio.union.sdk.ad.BidInfo;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.AdTypeResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members and no mutable state, so calls from any point in the ad flow need no
 * setup or ordering.
 */
public final class UnionAdEventTracker {

    public static void reportComplete(AdInfo info) {
        ReportHandler.onEvent("ad_complete", buildAdInfoParams(info));
    }

    /**
     * Delegates with an empty payload, so this produces ad_real_slot, not ad_slot; a null slot
     * sends nothing.
     */
    public static void reportSlotSource(UnionAdSlot slot, String source) {
        if (slot != null) {
            reportRealSlot(slot, source, "");
        }
    }

    /**
     * Always returns a new mutable HashMap, empty when info is null, so callers can add or
     * override keys afterwards. Reference fields are stored as they are, nulls included, while
     * primitives become text through string concatenation, e.g. slotId 1001 gives "1001". Keys do
     * not follow field names (expireTime goes to rep_time, description to unitId), so renaming a
     * key changes what the receiving side sees.
     */
    public static Map<String, String> buildAdInfoParams(AdInfo info) {
        Map<String, String> params = new HashMap<>();
        if (info != null) {
            params.put("slot_id", info.slotId + "");
            params.put("source", info.source);
            params.put("dsp", info.desc);
            params.put("uuid", info.uuid);
            params.put("placement_id", info.unitId);
            params.put("rep_time", info.expireTime + "");
            params.put("rt_cn", info.adStyle + "");
            params.put("unitId", info.description);
            params.put("scene", info.type + "");
            params.put("origin", info.origin + "");
            params.put("is_force", info.valid + "");

            params.put("app_info", info.webInfo);
            params.put("web_info", info.htmlInfo);
            params.put("download_pkg_name", info.packageName);
            params.put("download_app_name", info.appName);
            params.put("link", info.link);
            params.put("title", info.title);
            params.put("is_app", info.isApp + "");
            params.put("video_duration", info.videoDuration + "");
            params.put("img", info.img);
            params.put("video", info.video);
            params.put("type", info.sortOrder + "");
            params.put("ecpm", info.price + "");
            params.put("ecpm_level", info.category);
            params.put("payload", info.callbackUrl);
            params.put("wf_sort", info.errorCode);
            params.put("wf_switch", info.priceLow);
            // The clickable flag takes over this key: when true, cpm is "1" whatever ratio holds.
            params.put("cpm", info.clickable ?"1": info.ratio + "");
            params.put("cache_time", info.priceHigh);
            params.put("source_id", info.extra);
            params.put("pre_reve", info.bidFloor + "");
            params.put("rty_cn", info.creativeType + "");
            params.put("test_name", info.placementName);
            params.put("ad_cache_num", info.width+"");
            // Calling equalsIgnoreCase on the literal keeps a null source from throwing, and "MX"
            // matches as well; extra is then sent under both source_id and mx_source.
            if ("mx".equalsIgnoreCase(info.source)) {
                params.put("mx_source", info.extra);
            }
        }
        return params;
    }

    /**
     * Like the other single-line AdInfo reporters, this only changes the event name; the fields
     * all come from buildAdInfoParams, which also copes with a null AdInfo.
     */
    public static void reportFillSame(AdInfo adInfo) {
        ReportHandler.onEvent("ad_fill_same", buildAdInfoParams(adInfo));
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        ReportHandler.onEvent("ad_download_start", buildAdInfoParams(adInfo));
    }

    /**
     * Goes through reportSlotEvent, so the rty_cn filter there applies and the event is ad_slot.
     */
    public static void reportSlot(UnionAdSlot slot, String source) {
        if (slot != null) {
            reportSlotEvent(slot, source, "");
        }
    }

    /**
     * Logs before the null check, so a null slot still leaves a log line but sends no event.
     */
    private static void reportSlotEvent(UnionAdSlot slot, String source, String payload) {
        AdLog.log("UnionAdTracker","slot!!!! source="+source);
        if (slot != null) {
            // Slots whose rty_cn is 1 get no ad_slot event; reportRealSlot has no such filter and
            // sends rty_cn as a field instead.
            if(slot.getRty_cn()==1)return;
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", slot.getSlotId() + "");
            params.put("placement_id", slot.getUnitId());
            params.put("unitId", slot.getUnitId());
            params.put("user_id", slot.getUserId());
            params.put("ad_count", slot.getAdCount() + "");
            params.put("source", source);
            params.put("payload", payload);
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("cpm",slot.getCpm()+"");
            ReportHandler.onEvent("ad_slot", params);
        }
    }

    public static void reportReward(AdInfo adInfo) {
        ReportHandler.onEvent("ad_reward", buildAdInfoParams(adInfo));
    }

    public static void reportSkip(AdInfo adInfo) {
        ReportHandler.onEvent("ad_skip", buildAdInfoParams(adInfo));
    }

    public static void reportClose(AdInfo info) {
        // The log text ends at "UnitId=" with no value appended, unlike reportShow and reportFill.
        AdLog.log("UnionAdTracker","close!!!! UnitId=");
        ReportHandler.onEvent("ad_close", buildAdInfoParams(info));
    }

    public static void reportClick(AdInfo info) {
        ReportHandler.onEvent("ad_click", buildAdInfoParams(info));
    }

    public static void reportShow(AdInfo info) {
        AdLog.log("UnionAdTracker","show!!!! UnitId="+(info==null?"":info.unitId));
        ReportHandler.onEvent("ad_show", buildAdInfoParams(info));
    }

    /**
     * Same fields as reportSlotEvent plus rty_cn, sent as ad_real_slot for every non-null slot.
     */
    public static void reportRealSlot(UnionAdSlot slot, String source, String payload) {
        if (slot != null) {
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", slot.getSlotId() + "");
            params.put("placement_id", slot.getUnitId());
            params.put("unitId", slot.getUnitId());
            params.put("user_id", slot.getUserId());
            params.put("ad_count", slot.getAdCount() + "");
            params.put("source", source);
            params.put("payload", payload);
            params.put("cpm", slot.getCpm() + "");
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("rty_cn", slot.getRty_cn() + "");
            ReportHandler.onEvent("ad_real_slot", params);
        }
    }

    /**
     * Nothing is sent for a null slot; the error code is the fixed string "60007", with waterfall
     * switch and sort taken from the slot.
     */
    public static void reportWfError(UnionAdSlot slot, String source, String error) {
        if (slot != null) {
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("error_code", "60007");
            params.put("error_message", error);
            params.put("source", source);
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("cpm",slot.getCpm()+"");
            ReportHandler.onEvent("ad_wf_error", params);
        }
    }

    /**
     * Unlike reportWfError this reports even with a null slot, and it shares the ad_error event
     * name with reportErrorWithPayload.
     */
    public static void reportSlotError(UnionAdSlot slot, String source, String error) {
        Map<String, String> params = buildAdInfoParams(null);
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unitId", slot.getUnitId());
        }
        params.put("source", source);
        params.put("error_code","60007");
        params.put("error_message", error);
        if (slot != null) {
            params.put("cpm",slot.getCpm()+"");
        }
        ReportHandler.onEvent("ad_error", params);
    }

    // 上报bid事件
    public static void reportBidEvent(String eventName, UnionAdSlot slot, String source, BidResponsed bidResponse, String error) {
        // The caller chooses the event name; a null slot sends nothing, and a null bidResponse
        // simply leaves out cpm, bid_id and bid_token.
        if (slot != null) {
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", slot.getSlotId() + "");
            params.put("placement_id", slot.getUnitId());
            params.put("unitId", slot.getUnitId());
            params.put("user_id", slot.getUserId());
            params.put("ad_count", slot.getAdCount() + "");
            params.put("source", source);
            if (bidResponse != null) {
                params.put("cpm", bidResponse.getPrice());
                params.put("bid_id", bidResponse.getBidId());
                params.put("bid_token", bidResponse.getBidToken());
            }
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("rty_cn", slot.getRty_cn()+"");

            // TextUtils.isEmpty treats both null and "" as empty, so bid_error_msg appears only
            // for a real message.
            if (!TextUtils.isEmpty(error)) {
                params.put("bid_error_msg", error);
            }
            ReportHandler.onEvent(eventName, params);
        }
    }

    /**
     * Reports ad_impress and, for reward and full-screen video slots, updates the AdManager show
     * counters.
     */
    public static void reportImpress(AdInfo adInfo) {
        AdLog.log("UnionAdTracker","impress!!!! UnitId="+(adInfo==null?"":adInfo.unitId));
        if(adInfo!=null){
            // Stores the current epoch milliseconds as text under a key built from the source,
            // e.g. source "mx" gives "last_impress_mx".
            SpHelper.setString(AdUnionTool.getAdTool().getContext(),"last_impress_"+adInfo.source,""+System.currentTimeMillis());
        }
        Map<String, String> params = buildAdInfoParams(adInfo);
        // The map's app_info key is filled from webInfo, so appInfo reaches the event only through
        // impress_data, and only when it is non-empty.
        if(adInfo!=null&&!TextUtils.isEmpty(adInfo.appInfo)){
            params.put("impress_data", adInfo.appInfo);
        }
        ReportHandler.onEvent("ad_impress", params);
        // With a null adInfo the slotId read throws inside this try and the counters stay
        // untouched; the ad_impress event has already been sent by then.
        try{
            int type= AdTypeResolver.resolveAdType(adInfo.slotId);
            // 2: reward video, 6: full-screen video
            if(type==2||type==6){
                if(type==2){
                    AdManager.adContinueShowRewardZJNum++;
                }else{
                    AdManager.adContinueShowFullZJNum++;
                }
                // Runs only after one of the two counters has been incremented, so other ad types
                // never trigger it.
                AdUnionTool.loadFBConfig(false);
            }
        }catch (Exception e){

        }

    }

    public static void reportFill(AdInfo adInfo) {
        AdLog.log("UnionAdTracker","fill!!!! UnitId="+(adInfo==null?"":adInfo.unitId));
        ReportHandler.onEvent("ad_fill", buildAdInfoParams(adInfo));
    }

    /**
     * Shorthand for reportErrorWithPayload with an empty payload.
     */
    public static void reportErrorCode(long slotId, String source, int errorCode, String error) {
        reportErrorWithPayload(slotId, source, errorCode, error, "");
    }

    /**
     * The numeric code is sent as decimal text, e.g. errorCode 3 gives "3".
     */
    public static void reportErrorWithPayload(long slotId, String source, int errorCode, String error, String payload) {
        Map<String, String> params = buildAdInfoParams(null);
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", source);
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", error);
        params.put("payload", payload);
        ReportHandler.onEvent("ad_error", params);
    }

    /**
     * The duration is sent as given, in whatever unit the caller measured, under exposure_time.
     */
    public static void reportExposure(AdInfo info, long duration) {
        Map<String, String> params = buildAdInfoParams(info);
        params.put("exposure_time", String.valueOf(duration));
        ReportHandler.onEvent("ad_exposure", params);
    }

    /**
     * init_success is the integer as text, e.g. 1 gives "1".
     */
    public static void reportInit(String source, int success, String errorMessage) {
        Map<String, String> params = buildAdInfoParams(null);
        params.put("source", source);
        params.put("init_success", String.valueOf(success));
        params.put("error_message", errorMessage);
        ReportHandler.onEvent(EVENT_INIT, params);
    }

    /**
     * A null slot sends nothing; the count is sent under ad_back_count.
     */
    public static void reportBackupCount(UnionAdSlot slot, String source, int backupCount) {
        if (slot != null) {
            Map<String, String> params = new HashMap<>();
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("ad_back_count", String.valueOf(backupCount));
            params.put("source", source);
            ReportHandler.onEvent("ad_backup_count", params);
        }
    }

    /**
     * A compile-time constant, so its use in reportInit above the declaration is fine.
     */
    private static final String EVENT_INIT = "ad_init";

    /**
     * Accepts a UnionRewardVideoAd, a UnionSplashAd or an AdInfo. For the two ad wrappers, the
     * wrapper's cache time is written into priceHigh, which buildAdInfoParams sends as cache_time.
     * Any other type leaves obj null and sends an empty ad_cache_timeout map. If a wrapper's
     * getAdInfo returns null, the assignment throws, and the catch drops the event.
     */
    public static void reportCacheTimeout(Object info) {
        AdInfo obj = null;
        try {
            if (info != null && info instanceof UnionRewardVideoAd) {
                obj = ((UnionRewardVideoAd) info).getAdInfo();
                if (obj != null) {
                    AdLog.log("UAD_LOG", "缓存广告过期，slot_id:" + obj.slotId + " wf_switch=" + obj.priceLow + " unit_id=" + obj.unitId + " source=" + obj.source);
                }
                // This writes into the AdInfo object returned by getAdInfo, so the changed
                // priceHigh stays there after this call.
                obj.priceHigh = ((UnionRewardVideoAd) info).getCacheTime();
            }
            if (info != null && info instanceof UnionSplashAd) {
                obj = ((UnionSplashAd) info).getAdInfo();
                if (obj != null) {
                    AdLog.log("UAD_LOG", "缓存广告过期，slot_id:" + obj.slotId);
                }
                obj.priceHigh = ((UnionSplashAd) info).getCacheTime();
            }
            if (info != null && info instanceof AdInfo) {
                obj = (AdInfo) info;
                if (obj != null) {
                    AdLog.log("UAD_LOG", "缓存广告过期，slot_id:" + obj.slotId);
                }
            }


            Map<String, String> params = buildAdInfoParams(obj);
            ReportHandler.onEvent("ad_cache_timeout", params);
        } catch (Exception e) {
        }
    }

    /**
     * The unit id is sent under the source key, and no other fields go with it.
     */
    public static void reportNoShow(String unitId) {
        Map<String, String> params = new HashMap<>();
        params.put("source", unitId);
        ReportHandler.onEvent("ad_no_show", params);
    }

    /**
     * The compare fields depend on obj's type. For a BidInfo, token goes to compare_cpm and price
     * goes to compare_unitId. Anything else is cast to UnionRewardVideoAd, and if that cast or
     * getAdInfo fails, the exception is swallowed and the event is sent without compare fields.
     * slotId always overrides the slot_id taken from adInfo.
     */
    public static void reportThirdBidCompare(String sign, long slotId, AdInfo adInfo, Object obj, String eventName) {
        Map<String, String> params = buildAdInfoParams(adInfo);
        params.put("slot_id", String.valueOf(slotId));
        params.put("third_bidding_source", sign);
        try {
            if (obj instanceof BidInfo) {
                params.put("compare_cpm", ((BidInfo) obj).token);
                params.put("compare_unitId", ((BidInfo) obj).price);
            } else {
                params.put("compare_cpm", "" + ((UnionRewardVideoAd) obj).getAdInfo().ratio);
                params.put("compare_unitId", ((UnionRewardVideoAd) obj).getAdInfo().unitId);

            }
        } catch (Exception e) {

        }
        ReportHandler.onEvent(eventName, params);
    }

    /**
     * Uses its own keys (msg, slotId, errName) rather than the slot_id and error_message used by
     * the other error events.
     */
    public static void reportThirdBidError(String sign, long slotId, String errName, String error) {
        Map<String, String> params = new HashMap<>();
        params.put("msg", error);
        params.put("slotId", String.valueOf(slotId));
        params.put("errName", errName);
        params.put("third_bidding_source", sign);
        ReportHandler.onEvent("third_bidding_error", params);
    }
}

/*
 * Turns ad lifecycle data into string maps for ReportHandler.onEvent, with one method per event
 * name: ad_click, ad_complete, ad_fill, ad_impress, ad_show and ad_slot. Each reads slot_id, ad_id
 * and cpm from extraParams and adds the fixed source value. An empty slot_id defaults to "9" and
 * an empty cpm to "0", and some methods also add request_id as uuid. Any exception, such as a null
 * map or a non-String value under a cast key, is swallowed, and nothing is sent for that call.
 */
package com.ixnovio.union.sdk;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.Map;

public class OutReportUtils {

    /**
     * Sent as the source field of every event built in this class.
     */
    private static String source = "okspin";

    /**
     * Click events carry only source, slot_id, unitId and cpm, with no uuid.
     */
    public static void adClicked(Map<String, Object> extraParams, Object slot){
        try {
            Map<String, String> logMap = new HashMap<>();
            String slotId = (String) extraParams.get("slot_id");
            logMap.put("source",source);
            // For example, a missing or "" slot_id is reported as "9".
            logMap.put("slot_id",TextUtils.isEmpty(slotId)? "9":slotId);
            logMap.put("unitId",(String)extraParams.get("ad_id"));
            String cpm = (String)extraParams.get("cpm");
            logMap.put("cpm",TextUtils.isEmpty(cpm)? "0":cpm);
            ReportHandler.onEvent("ad_click", logMap);
        } catch (Exception ignored) {
        }
    }

    public static void adComplete(Map<String, Object> extraParams, Object slot){
        try {
            Map<String, String> logMap = new HashMap<>();
            String slotId = (String) extraParams.get("slot_id");
            logMap.put("source",source);
            logMap.put("slot_id",TextUtils.isEmpty(slotId)? "9":slotId);
            logMap.put("unitId",(String)extraParams.get("ad_id"));
            logMap.put("uuid",(String)extraParams.get("request_id"));
            String cpm = (String)extraParams.get("cpm");
            logMap.put("cpm",TextUtils.isEmpty(cpm)? "0":cpm);
            ReportHandler.onEvent("ad_complete", logMap);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fill events are the only ones that carry a count field.
     */
    public static void adFill(Map<String, Object> extraParams, Object slot){
        try {
            Map<String, String> logMap = new HashMap<>();
            String slotId = (String) extraParams.get("slot_id");
            logMap.put("source",source);
            logMap.put("slot_id",TextUtils.isEmpty(slotId)? "9":slotId);
            String cpm = (String)extraParams.get("cpm");
            logMap.put("cpm",TextUtils.isEmpty(cpm)? "0":cpm);
            logMap.put("unitId",(String)extraParams.get("ad_id"));
            logMap.put("uuid",(String)extraParams.get("request_id"));
            // String.valueOf turns a missing ad_count into the text "null" rather than failing;
            // the count is stored under the key ad_account.
            logMap.put("ad_account",String.valueOf(extraParams.get("ad_count")));
            ReportHandler.onEvent("ad_fill", logMap);
        } catch (Exception ignored) {
        }
    }

    public static void adImpress(Map<String, Object> extraParams, Object slot){
        try {
            Map<String, String> logMap = new HashMap<>();
            String slotId = (String) extraParams.get("slot_id");
            logMap.put("slot_id",TextUtils.isEmpty(slotId)? "9":slotId);
            logMap.put("unitId",(String)extraParams.get("ad_id"));
            logMap.put("uuid",(String)extraParams.get("request_id"));
            logMap.put("source",source);
            String cpm = (String)extraParams.get("cpm");
            logMap.put("cpm",TextUtils.isEmpty(cpm)? "0":cpm);
            ReportHandler.onEvent("ad_impress", logMap);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the same fields as adClicked.
     */
    public static void adShow(Map<String, Object> extraParams, Object slot){

        try {
            Map<String, String> logMap = new HashMap<>();
            String slotId = (String) extraParams.get("slot_id");
            logMap.put("source",source);
            logMap.put("slot_id",TextUtils.isEmpty(slotId)? "9":slotId);
            logMap.put("unitId",(String)extraParams.get("ad_id"));
            String cpm = (String)extraParams.get("cpm");
            logMap.put("cpm",TextUtils.isEmpty(cpm)? "0":cpm);
            ReportHandler.onEvent("ad_show", logMap);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the other methods it takes no slot argument; its fields match adComplete.
     */
    public static void adSlot(Map<String, Object> extraParams){
        try {
            Map<String, String> logMap = new HashMap<>();
            String slotId = (String) extraParams.get("slot_id");
            logMap.put("slot_id",TextUtils.isEmpty(slotId)? "9":slotId);
            logMap.put("unitId",(String)extraParams.get("ad_id"));
            logMap.put("source",source);
            String cpm = (String)extraParams.get("cpm");
            logMap.put("cpm",TextUtils.isEmpty(cpm)? "0":cpm);
            logMap.put("uuid",(String)extraParams.get("request_id"));

            ReportHandler.onEvent("ad_slot", logMap);
        } catch (Exception ignored) {
        }
    }

}

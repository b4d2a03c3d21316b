/*
 * Sends each SDK event to one place: the app's ReportEngine if AdTool has one, otherwise a JSON
 * POST to "/adx/report" through AdxHelper. onEvent and onCoreEvent differ only in the "core" flag
 * written into that body, and a ReportEngine never sees the flag.
 */
package com.ixnovio.adx.sdk.tracker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.ReportEngine;
import com.ixnovio.adx.sdk.UnionCustomController;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's event sink: each event goes to the app's ReportEngine when one is set, else to the
 * exchange's server with the device's ids.
 */
public class ReportHandler {
    private static final Gson gson = new Gson();

    public static void onEvent(String event, Map<String, String> params) {
        send(event, params, false);
    }

    /** Events of the attribution SDKs. params may be null. */
    public static void onCoreEvent(String event, Map<String, String> params) {
        send(event, params, true);
    }

    private static void send(String event, Map<String, String> params, boolean core) {
        AdTool tool = AdTool.getAdTool();
        // Before AdTool exists, events are dropped with no log.
        if (tool == null) {
            return;
        }
        ReportEngine engine = tool.getReportEngine();
        // An engine gets the raw params, possibly null, and none of the device ids.
        if (engine != null) {
            engine.onEvent(event, params);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("event", event);
        body.addProperty("core", core);
        // Null params become an empty object, so the body always has a "params" key.
        body.add("params", gson.toJsonTree(params != null ? params : new HashMap<String, String>()));
        body.addProperty("device_id", tool.getDeviceId());
        body.addProperty("channel", tool.getChannel());
        body.addProperty("package", tool.getContext().getPackageName());
        UnionCustomController controller = tool.getUnionCustomController();
        // Without a controller the country and attribution ids are left out; with one, they are
        // read again for each event.
        if (controller != null) {
            body.addProperty("country", controller.getDevAppsCountry());
            body.addProperty("af_id", controller.getDevAppsflyId());
            body.addProperty("adjust_id", controller.getDevAdjustId());
        }
        AdxHelper.post("/adx/report", body.toString());
    }
}

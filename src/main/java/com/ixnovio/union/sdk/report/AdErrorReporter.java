/*
 * Builds a pre-error event map from an optional slot plus the source and error text, and passes it
 * to ReportHandler under the name ad_pre_error.
 */
package com.ixnovio.union.sdk.report;

import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.UnionAdSlot;

import java.util.HashMap;
import java.util.Map;

public final class AdErrorReporter {

    public static void reportPreError(UnionAdSlot slot, String source, String error) {
        Map<String, String> params = new HashMap<>();
        // A null slot still sends the event, carrying only source, the fixed error code and the
        // message.
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unitId", slot.getUnitId());
        }
        params.put("source", source);
        params.put("error_code", "60007");
        params.put("error_message", error);
        if (slot != null) {
            params.put("cpm", slot.getCpm() + "");
        }
        ReportHandler.onEvent("ad_pre_error", params);
    }
}

package com.ixnovio.adx.sdk;

import java.util.Map;

/**
 * A reporting back-end that takes the events instead of the exchange's server.
 */
public interface ReportEngine {
    void onEvent(String event, Map<String, String> params);
}

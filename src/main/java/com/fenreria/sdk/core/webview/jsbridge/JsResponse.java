package com.fenreria.sdk.core.webview.jsbridge;

import com.google.gson.JsonObject;

/**
 * The answer to a call from the page.
 */
public class JsResponse {
    private final JsonObject data;

    private JsResponse(JsonObject data) {
        this.data = data;
    }

    public static JsResponse create(JsonObject data) {
        return new JsResponse(data);
    }

    public JsonObject getData() {
        return data;
    }
}

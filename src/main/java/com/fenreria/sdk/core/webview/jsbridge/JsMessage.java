package com.fenreria.sdk.core.webview.jsbridge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A call from the page: {"namespace": ..., "method": ..., "callbackId": ..., "params": {...}}.
 */
public class JsMessage {
    /** Sends the answer of a call back to the page. */
    public interface Responder {
        void respond(JsResponse response);
    }

    private final String namespace;
    private final String method;
    private final String callbackId;
    private final Responder responder;

    private JsMessage(String namespace, String method, String callbackId, Responder responder) {
        this.namespace = namespace;
        this.method = method;
        this.callbackId = callbackId;
        this.responder = responder;
    }

    /** Reads a call; the responder gets the call's callbackId and the answer. */
    public static JsMessage parse(String json, ResponseSink sink) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        String callbackId = o.has("callbackId") ? o.get("callbackId").getAsString() : null;
        return new JsMessage(o.get("namespace").getAsString(), o.get("method").getAsString(), callbackId,
                response -> sink.send(callbackId, response));
    }

    /** Where the answers of calls go. */
    public interface ResponseSink {
        void send(String callbackId, JsResponse response);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getMethod() {
        return method;
    }

    public Responder getResponder() {
        return responder;
    }
}

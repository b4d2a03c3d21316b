package com.fenreria.sdk.core.webview.jsbridge;

/**
 * An object whose {@link JsMethod} methods the page's JavaScript can call.
 */
public interface JsBridgeHandler {
}

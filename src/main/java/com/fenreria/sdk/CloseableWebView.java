/*
 * WebView subclass that adds a JavaScript-callable "close" method. init first runs the base setup,
 * then registers the handler under the "xblocal" namespace, so the method exists only after init
 * has been called. On a call, the page gets an empty JSON object as its reply before the inherited
 * listener's onClose runs.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.fenreria.sdk.core.webview.jsbridge.JsBridgeHandler;
import com.fenreria.sdk.core.webview.jsbridge.JsMessage;
import com.fenreria.sdk.core.webview.jsbridge.JsMethod;
import com.fenreria.sdk.core.webview.jsbridge.JsResponse;
import com.google.gson.JsonObject;

public class CloseableWebView extends BaseWebView {
    private final JsBridgeHandler closeHandler = new BaseJsHandler() {
        @JsMethod(name = "close", permission = 0L)
        public void handleClose(JsMessage message) {
            // When no listener is set, the message gets no reply at all, not even the empty
            // response.
            if (listener != null) {
                JsResponse response = JsResponse.create(new JsonObject());
                message.getResponder().respond(response);
                listener.onClose();
            }
        }
    };

    public CloseableWebView(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init(Activity activity, View top, ProgressBar progressBar) {
        super.init(activity, top, progressBar);
        registerHandler("xblocal", closeHandler);
    }

    @Override
    public void setUrl(String url) {
        super.setUrl(url);
        // Also stores the url in the inherited field after the base call.
        this.url = url;
    }

    public static abstract class WebViewListener implements BaseWebView.Listener {
    }
}

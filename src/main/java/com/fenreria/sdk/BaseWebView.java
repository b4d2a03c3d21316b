package com.fenreria.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenreria.sdk.core.webview.jsbridge.JsBridgeHandler;
import com.fenreria.sdk.core.webview.jsbridge.JsMessage;
import com.fenreria.sdk.core.webview.jsbridge.JsMethod;
import com.fenreria.sdk.core.webview.jsbridge.JsResponse;
import com.fenreria.sdk.tracker.Logger2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's web view with its JS bridge: the page calls
 * FenreRiaBridge.postMessage('{"namespace":..,"method":..,"callbackId":..}'), the handler method
 * registered under that namespace with that @JsMethod name runs on the main thread, and its answer
 * goes back to window.fenreriaBridgeCallback(callbackId, data).
 */
public class BaseWebView extends WebView {
    static final String BRIDGE_NAME = "FenreRiaBridge";

    public interface Listener {
        void onClose();
    }

    /** Base of the bridge handlers; their @JsMethod methods may be private. */
    public static class BaseJsHandler implements JsBridgeHandler {
    }

    protected Listener listener;
    protected String url;
    private final Map<String, JsBridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseWebView(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Sets the page up: JavaScript and the bridge on, progress shown on progressBar. top is the
     * bar the activity shows above the page.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init(Activity activity, View top, ProgressBar progressBar) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }
        });
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String json) {
                mainHandler.post(() -> dispatch(json));
            }
        }, BRIDGE_NAME);
    }

    public void setUrl(String url) {
        this.url = url;
        loadUrl(url);
    }

    public void registerHandler(String namespace, JsBridgeHandler handler) {
        handlers.put(namespace, handler);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Runs one call from the page; a call to no registered method is logged and dropped.
     */
    void dispatch(String json) {
        try {
            JsMessage message = JsMessage.parse(json, this::sendResponse);
            JsBridgeHandler handler = handlers.get(message.getNamespace());
            if (handler != null) {
                for (Method m : handler.getClass().getDeclaredMethods()) {
                    JsMethod jsMethod = m.getAnnotation(JsMethod.class);
                    if (jsMethod != null && jsMethod.name().equals(message.getMethod())) {
                        m.setAccessible(true);
                        m.invoke(handler, message);
                        return;
                    }
                }
            }
            Logger2.logError("BaseWebView", "no js handler for " + json);
        } catch (Exception e) {
            Logger2.logError("BaseWebView", "bad js call " + json + ": " + e);
        }
    }

    private void sendResponse(String callbackId, JsResponse response) {
        String data = response.getData() != null ? response.getData().toString() : "{}";
        evaluateJavascript("window.fenreriaBridgeCallback && window.fenreriaBridgeCallback("
                + org.json.JSONObject.quote(String.valueOf(callbackId)) + "," + data + ")", null);
    }
}

package com.ixnovio.adx.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenreria.sdk.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the exchange's server, whose address is the manifest meta-data
 * "com.ixnovio.adx.sdk.SERVER_URL". Requests run one at a time off the main thread; reports
 * run on their own thread, so a request never waits behind them.
 */
public class AdxHelper {
    private static final String TAG = "AdxHelper";
    static final String SERVER_URL_KEY = "com.ixnovio.adx.sdk.SERVER_URL";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final ExecutorService reportExecutor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs once the ad config is in hand. */
    public interface ConfigBack {
        void onSuccess();
    }

    interface Result {
        /** code is the HTTP status, or -1 when the server could not be reached. */
        void onResult(int code, String body);
    }

    /** GETs path from the server; result runs on the main thread. */
    static void request(String path, Result result) {
        String url = serverUrl() + path;
        executor.execute(() -> {
            int code;
            String body;
            try {
                HttpClient.HttpResponse<String> response = HttpClient.execute("GET", url, null, null);
                code = response.code;
                body = response.body;
            } catch (Exception e) {
                code = -1;
                body = e.getMessage();
            }
            int finalCode = code;
            String finalBody = body;
            mainHandler.post(() -> result.onResult(finalCode, finalBody));
        });
    }

    /** POSTs a JSON body to path; the answer is not waited for. */
    public static void post(String path, String json) {
        String url = serverUrl() + path;
        reportExecutor.execute(() -> {
            try {
                HttpClient.execute("POST", url, json, null);
            } catch (Exception e) {
                Log.w(TAG, "post " + path + " failed: " + e.getMessage());
            }
        });
    }

    private static String serverUrl() {
        Context context = AdTool.getAdTool().getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String url = info.metaData != null ? info.metaData.getString(SERVER_URL_KEY) : null;
            return url != null ? url : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Fetches the show-frequency config and keeps it under "fb_config". */
    public static void loadFBConfig(boolean debug) {
        request("/adx/fb_config", (code, body) -> {
            if (code == 200) {
                SpHelper.setString(AdTool.getAdTool().getContext(), "fb_config", body);
            }
        });
    }

    /**
     * Fetches the attribution switch: callback.isActive with it, then the events to forward;
     * onException when it can't be had.
     */
    public static void loadKeyBehaviorConfig(boolean debug, KeyBehaviorCallback callback) {
        request("/adx/key_behavior", (code, body) -> {
            JSONObject json;
            try {
                json = new JSONObject(code == 200 ? body : "");
            } catch (Exception e) {
                callback.onException(code, String.valueOf(body));
                return;
            }
            callback.isActive(json.optBoolean("active"), json.isNull("sdk_source") ? null : json.optString("sdk_source"),
                    json.optString("adjust_key"));
            JSONArray events = json.optJSONArray("events");
            List<String> names = new ArrayList<>();
            for (int i = 0; events != null && i < events.length(); i++) {
                names.add(events.optString(i));
            }
            callback.onNewCallbackEvents(names, json.optJSONArray("event_tokens"));
        });
    }
}

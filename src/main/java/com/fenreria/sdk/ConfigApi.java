/*
 * Builds the config address from the manifest base plus app, slot and ad ids and the SDK and OS
 * versions. It fetches the address with a blocking GET on the network scheduler, parses a 200
 * answer into AdConfig2 with Gson and reports to the callback on the main thread. The returned
 * handle wraps the subscription.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.fenreria.sdk.tracker.FenreRiaSdk;
import com.fenreria.sdk.tracker.SdkConfig;
import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Fetches the SDK's remote config from the address in the manifest meta-data
 * "com.fenreria.sdk.CONFIG_URL".
 */
public class ConfigApi {
    static final String CONFIG_URL_KEY = "com.fenreria.sdk.CONFIG_URL";

    /**
     * Calls exactly one of cb's methods, on the main thread.
     */
    public static RequestHandle requestConfig(String appId, String slotId, String gaid, ApiCallback<AdConfig2> cb) {
        // With no context or no meta-data entry the base is null. onFailure then runs at once on
        // the calling thread, and null is returned instead of a handle.
        String base = readConfigUrl(FenreRiaSdk.getInstance().getContext());
        if (base == null) {
            cb.onFailure(-1, "no config url", CONFIG_URL_KEY + " is not set");
            return null;
        }
        String url = Uri.parse(base).buildUpon()
                .appendQueryParameter("app_id", appId)
                .appendQueryParameter("slot_id", slotId)
                .appendQueryParameter("gaid", gaid)
                .appendQueryParameter("sdk_version", SdkConfig.getInstance().sdkVersion)
                .appendQueryParameter("os", SdkConfig.getInstance().osVersion)
                .build().toString();
        // ValueSource.get defers the GET until subscription, so the request runs on the io
        // scheduler and its answer is observed on the main thread.
        Disposable d = Single.fromCallable(ValueSource.get(url, null))
                .subscribeOn(SdkSchedulers.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only a 200 is parsed. Example: a 404 leaves config null and reports
                    // onFailure(404, "http error", body). A 200 with an empty body makes Gson
                    // return null and takes the same path with code 200.
                    AdConfig2 config = null;
                    if (response.code == 200) {
                        try {
                            config = new Gson().fromJson(response.body, AdConfig2.class);
                        } catch (Exception e) {
                            // Malformed JSON reports the parser's message and returns before the
                            // http-error branch, so the callback still runs only once.
                            cb.onFailure(response.code, "bad config", e.getMessage());
                            return;
                        }
                    }
                    if (config != null) {
                        cb.onSuccess(config);
                    } else {
                        cb.onFailure(response.code, "http error", response.body);
                    }
                }, e -> cb.onFailure(-1, e.getClass().getSimpleName(), e.getMessage()));
        return new ReactiveAdapter(d);
    }

    static String readConfigUrl(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta != null ? meta.getString(CONFIG_URL_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

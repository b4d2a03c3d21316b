/*
 * Drives SDK start-up in stages. start calls initAsync, which on the io thread refreshes the
 * advertising id and makes sure a user id exists. Then, on the main thread, it marks this object
 * initialized and asks the AdLoader to load. start also registers an EventLogger provider and a
 * foreground listener: in the foreground it schedules a config retry while nothing is loaded, and
 * in the background it cancels the loader's timer. When the AdLoader calls onReady, the success
 * summary is logged and the callback from FenreRiaSdk runs.
 */
package com.fenreria.sdk.tracker;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fenreria.sdk.HashUtil;
import com.fenreria.sdk.BaseRequest;
import com.fenreria.sdk.AdConfig2;
import com.fenreria.sdk.EventLogger;
import com.fenreria.sdk.BrowserLauncher;
import com.fenreria.sdk.RandomUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The AdLoader reports back through onReady, because this object is passed to it as the
 * ReadyListener.
 */
class SdkInitializer implements AdLoader.ReadyListener {
    private final InitCallback2 callback;
    private final Application application;
    private final AdLoader configLoader;
    /**
     * Set on the main thread in onInitComplete and read by resumeSdk and the foreground listener.
     * Until it is set, neither of them touches the loader.
     */
    private boolean initialized = false;

    SdkInitializer(Application application, AdRequest init, InitCallback2 callback) {
        this.application = application;
        this.callback = callback;
        configLoader = new AdLoader(application, init, this);
    }

    /**
     * Hashes content and secret joined with no separator, so "ab"+"c" and "a"+"bc" give the
     * same signature.
     */
    private static String buildSignature(String content, String secret) {
        return HashUtil.hash(content + secret);
    }

    private void initAsync() {
        // sdkVersion must match FenreRiaSdk.getVersion. osVersion is "android_"
        // plus the OS release, e.g. "android_13".
        SdkConfig.getInstance().sdkVersion = FenreRiaSdk.getVersion();
        SdkConfig.getInstance().osVersion = "android_" + Build.VERSION.RELEASE;
        Context context = this.application.getApplicationContext();
        // The id lookup blocks, so it runs on the io thread. onInitComplete receives the emitted
        // value on the main thread and ignores it.
        Observable.create(
                        (ObservableEmitter<Boolean> emitter) -> fetchAdvertisingId(context, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInitComplete);
    }

    /**
     * Logs the user id and each ad unit list from styleWids. Null lists are skipped rather than
     * printed as "null".
     */
    private static void logInitSuccess(Context context) {
        // Each unit list prints through Arrays.toString. For example, an array holding w1 and w2
        // gives the line "Banners: [w1, w2]".
        StringBuilder sb = new StringBuilder();
        sb.append("[FenreRia SDK]");
        sb.append("\n");
        sb.append("========== INITIALIZATION SUCCESS ==========");
        sb.append("\n");
        sb.append("======User Info======");
        sb.append("\n");
        sb.append("UserId: ");
        sb.append(UserId.getUid(context));
        sb.append("\n");
        sb.append("======Unit Info======");
        if (SdkConfig.getInstance().styleWids != null) {
            if (SdkConfig.getInstance().styleWids.getFloatIconWids() != null) {
                sb.append("\n");
                sb.append("Interactives: ");
                sb.append(Arrays.toString(SdkConfig.getInstance().styleWids.getFloatIconWids()));
            }
            if (SdkConfig.getInstance().styleWids.getPopupBannerWids() != null) {
                sb.append("\n");
                sb.append("PopupBanners: ");
                sb.append(Arrays.toString(SdkConfig.getInstance().styleWids.getPopupBannerWids()));
            }
            if (SdkConfig.getInstance().styleWids.getLandingPageWids() != null) {
                sb.append("\n");
                sb.append("LandingPages: ");
                sb.append(Arrays.toString(SdkConfig.getInstance().styleWids.getLandingPageWids()));
            }
            if (SdkConfig.getInstance().styleWids.getRewardedVideoWids() != null) {
                sb.append("\n");
                sb.append("Rewards: ");
                sb.append(Arrays.toString(SdkConfig.getInstance().styleWids.getRewardedVideoWids()));
            }
            if (SdkConfig.getInstance().styleWids.getInterstitialWids() != null) {
                sb.append("\n");
                sb.append("Interstitials: ");
                sb.append(Arrays.toString(SdkConfig.getInstance().styleWids.getInterstitialWids()));
            }
            if (SdkConfig.getInstance().styleWids.getNativeWids() != null) {
                sb.append("\n");
                sb.append("Natives: ");
                sb.append(Arrays.toString(SdkConfig.getInstance().styleWids.getNativeWids()));
            }
            if (SdkConfig.getInstance().styleWids.getBannerWids() != null) {
                sb.append("\n");
                sb.append("Banners: ");
                sb.append(Arrays.toString(SdkConfig.getInstance().styleWids.getBannerWids()));
            }
            if (SdkConfig.getInstance().styleWids.getSplashWids() != null) {
                sb.append("\n");
                sb.append("Splashs: ");
                sb.append(Arrays.toString(SdkConfig.getInstance().styleWids.getSplashWids()));
            }
        }
        Log.i("FenreRia", sb.toString());
    }

    /**
     * The GAID line prints advertisingId, which fetchAdvertisingId has already replaced with the fresh
     * lookup result.
     */
    private static void logBuildInfo(Context context) {
        // The version in this message is a literal, so it has to be edited together with
        // FenreRiaSdk.getVersion.
        Log.i(
                "FenreRia",
                "[FenreRia SDK]\n======Build Info======\nVersion: 0.14.5\nTime: 2022-08-12 15:33:54\nCommit: e7e47ce\n======Device Info======\nOS: "
                        + Build.VERSION.RELEASE
                        + " (API "
                        + Build.VERSION.SDK_INT
                        + ")\nManufacturer: "
                        + Build.MANUFACTURER
                        + "\nModel: "
                        + Build.MODEL
                        + "\nGAID: "
                        + SdkConfig.getInstance().advertisingId);
    }

    /**
     * Runs on the io thread from initAsync. It emits exactly one true and then completes.
     */
    private static void fetchAdvertisingId(Context context, ObservableEmitter<Boolean> emitter) {
        // Seeds advertisingId with the last stored id so readers see a value while the fresh lookup is
        // pending.
        SdkConfig.getInstance().advertisingId = com.fenreria.sdk.Preferences.getString(context, "advertiser_id", null);
        // When no uid is stored, the installation id becomes the uid, unless that id is null.
        if (TextUtils.isEmpty(UserId.getUid(context))) {
            String id = InstallationId.getInstallationId(context);
            if (id != null) {
                UserId.setUid(context, id);
            }
        }
        AdvertisingIdClient.Info idInfo = null;
        try {
            // Any exception leaves idInfo null. The stored and published id then becomes the empty
            // string, which replaces the seeded value.
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String advertiserId = idInfo != null ? idInfo.getId() : "";
        SdkConfig.getInstance().advertisingId = advertiserId;
        com.fenreria.sdk.Preferences.putString(context, "advertiser_id", advertiserId);
        logBuildInfo(context);
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Sets initialized before calling load, so a foreground event or resumeSdk that arrives during
     * the load already sees the flag set.
     */
    private void onInitComplete(Boolean result) {
        BrowserLauncher.init(application);
        initialized = true;
        configLoader.load();
    }

    /**
     * Reads configLoader.getConfig() on every call, so params and URL follow the latest config and are
     * absent until one exists.
     */
    private void registerHostProvider() {
        EventLogger.init(
                application,
                new EventLogger.Provider() {
                    @Override
                    public boolean shouldSend(BaseRequest event) {
                        // No event is filtered out.
                        return true;
                    }

                    @Override
                    public Map<String, Object> getCommonParams() {
                        Map<String, Object> params = new HashMap<>();
                        AdConfig2 config = configLoader.getConfig();
                        if (config != null) {
                            if (config.getEasyLogInfo() != null) {
                                params.put("key", config.getEasyLogInfo().getKey());
                            }
                            params.put("publisherName", config.getPublisherName());
                        }
                        // noce and requestMs are generated on every call, so two requests never
                        // share the same common params object or values.
                        params.put("noce", RandomUtil.randomString(6));
                        params.put("requestMs", System.currentTimeMillis());
                        params.put("uid", UserId.getUid(application));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders(String key) {
                        return null;
                    }

                    @Override
                    public String getServerUrl(String key) {
                        AdConfig2 config = configLoader.getConfig();
                        if (config != null && config.getEasyLogInfo() != null) {
                            String scheme = config.getEasyLogInfo().getScheme();
                            String host = config.getEasyLogInfo().getHost();
                            String path = config.getEasyLogInfo().getPath();
                            String secret = config.getEasyLogInfo().getSecret();
                            // A host supplied by Registry's delegate replaces the configured host
                            // before the emptiness check.
                            String customHost = Registry.getInstance().getDelegate().getEasylogHost();
                            if (customHost != null) {
                                host = customHost;
                            }
                            // If any of the four parts is empty, the URL is null, and EventLogger
                            // gets no server to send to.
                            if (TextUtils.isEmpty(scheme)
                                    || TextUtils.isEmpty(host)
                                    || TextUtils.isEmpty(path)
                                    || TextUtils.isEmpty(secret)) {
                                return null;
                            }
                            String url = null;
                            try {
                                url = new URL(scheme, host, path).toString();
                            } catch (Exception e) {
                            }
                            if (url == null) {
                                return null;
                            }
                            if (key != null) {
                                url = url + "?sign=" + buildSignature(key, secret);
                            }
                            return url;
                        }
                        return null;
                    }

                    @Override
                    public String getProcessName() {
                        return FenreRiaSdk.getInstance().getProcessName();
                    }
                });
    }

    @Override
    public void onReady() {
        logInitSuccess(application);
        callback.onInitialized();
    }

    /**
     * Does nothing before onInitComplete, so an early resume cannot start a config load ahead of
     * the advertising-id step.
     */
    void resumeSdk() {
        if (initialized) {
            configLoader.loadDelayed();
        }
    }

    /**
     * The provider is registered right away. Until the loader holds a config, getServerUrl returns
     * null and the common params lack key and publisherName.
     */
    void start(ActivityTracker tracker) {
        initAsync();
        registerHostProvider();
        tracker.addListener(
                new ForegroundListener() {
                    @Override
                    public void onForeground() {
                        // Retries only after async start-up, and only if the loader has no config
                        // yet.
                        if (initialized) {
                            if (!configLoader.isLoaded()) {
                                configLoader.scheduleRetry();
                            }
                        }
                    }

                    @Override
                    public void onBackground() {
                        configLoader.cancelTimer();
                    }
                });
    }
}

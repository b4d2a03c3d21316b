/*
 * Bootstraps an ad aggregation layer from a Config made by the nested Builder, through a static
 * initialize method that creates one shared instance or reuses it. init stores the config, hooks
 * activity lifecycle callbacks and a package add/remove receiver, starts the ad network SDKs with
 * the locally supplied keys, then hands the settings to AdTool. Once AdTool reports its ad config
 * loaded, the networks are started again with the remote app-id map or a cached fallback, and
 * waterfall video ads are preloaded. Networks that need an Activity are started from
 * onActivityCreated or from initSDK, and all these paths read the shared mConfig field.
 */
package com.ixnovio.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.ReportEngine;
import com.ixnovio.adx.sdk.UnionCustomController;
import com.ixnovio.adx.sdk.base.AdConstant;
import com.ixnovio.union.sdk.adapter.AdColonyLoader;
import com.ixnovio.union.sdk.adapter.BigoAdHelper;
import com.ixnovio.union.sdk.adapter.CharabostSdkInitializer;
import com.ixnovio.union.sdk.adapter.FacebookInitializer;
import com.ixnovio.union.sdk.adapter.InmobiVideoAdLoader;
import com.ixnovio.union.sdk.adapter.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapter.MaxHelper;
import com.ixnovio.union.sdk.adapter.MintegralAdLoader;
import com.ixnovio.union.sdk.adapter.MintegralInitListener;
import com.ixnovio.union.sdk.adapter.PangleAdLoader;
import com.ixnovio.union.sdk.adapter.UnityRewardLoader;
import com.ixnovio.union.sdk.adapter.VungleLoader;
import com.ixnovio.union.sdk.receiver.PackageInstallReceiver;
import com.ixnovio.union.sdk.util.AdLog;
import com.ixnovio.union.sdk.util.ConfigCache;
import com.ixnovio.union.sdk.util.ConnectionTimer;
import com.ixnovio.union.sdk.util.GoogleConnectionChecker;
import com.ixnovio.union.sdk.util.PrefUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AdUnionTool {
    /**
     * Network keys by short name. It starts as an empty map, so getAppId returns "" before any
     * keys are set, and it is replaced only by a non-null config map, so a later config without
     * keys keeps the earlier ones.
     */
    private HashMap<String, String> mAppKeys = new HashMap<>();
    /**
     * Non-null once registered; initReceiver checks it so the receiver is registered at most once
     * per instance.
     */
    private PackageInstallReceiver mInstallReceiver;
    /**
     * Compared by reference in init. It is updated even when the context is not an Application, so
     * passing that same non-Application object again does not retry the registration.
     */
    private Context mLifecycleContext;
    /**
     * Read by the lifecycle callbacks at event time, so a later initialize call changes which keys
     * they use for activities created afterwards.
     */
    private Config mConfig;

    /**
     * Created lazily under the class lock in initialize; getAdTool returns null until then.
     */
    private static AdUnionTool mAdTool;

    /**
     * Repeated initialize calls reuse one instance and re-run this with the new config. The
     * install receiver is registered only once per instance, and the lifecycle callbacks only once
     * per context.
     */
    private void init(Config config) {
        // Assigned before the null check, so a call with a null config or context still replaces
        // the previous config, and getContext then returns null.
        this.mConfig = config;
        if (mConfig == null || mConfig.context == null) {
            AdLog.log("UAD_LOG", "初始化聚合广告SDK失败");
            return;
        }
        if (mLifecycleContext != mConfig.context) {
            registerActivityLifeCycle(mConfig.context, mConfig.isDebug);
            mLifecycleContext = mConfig.context;
        }
        AdLog.setDebug(mConfig.isDebug);
        initReceiver(mConfig.context);
        // Each network gets its key by short name ("af", "adjust", "chartboost", "vg", "inmb",
        // "pgl", "bigo"); a name absent from the map passes null to that initializer.
        if (mConfig.appKeys != null) {
            mAppKeys = mConfig.appKeys;
            KeyBehaviorReport.initSdk(mConfig.context, mAppKeys.get("af"), mConfig.isDebug);
            KeyBehaviorReport.initSdkAdjust(mConfig.context, mAppKeys.get("adjust"), mConfig.isDebug);
            CharabostSdkInitializer.initCharabost(mAppKeys.get("chartboost"));
            VungleLoader.initialize(mConfig.context, mAppKeys.get("vg"));
            InmobiVideoAdLoader.init(mConfig.context, mAppKeys.get("inmb"), mConfig.isDebug);
            FacebookInitializer.initialize(mConfig.context,mConfig.isDebug);
            PangleAdLoader.init(mConfig.context, mAppKeys.get("pgl"), mConfig.isDebug,mConfig.appIcon);
            BigoAdHelper.initialize(mConfig.context,mAppKeys.get("bigo"), mConfig.isDebug,mConfig.channel);
        }
        AdLog.log("UAD_LOG", "初始化聚合广告SDK成功 debugMode = " + mConfig.isDebug);
        // Runs after AdTool has loaded its ad config; only then are the remote app ids available
        // to initSDKByAppIdList.
        AdxHelper.ConfigBack configBack = new AdxHelper.ConfigBack() {
            @Override
            public void onSuccess() {
                initSDKByAppIdList();
                AdLog.logDebug("UAD_LOG", "adConfig加载成功 开始缓存");
                getAdManager().preLoadWfVideoAd(5 * 1000L, null);
            }
        };
        // App keys and the app icon stay in this class; AdTool receives only debug, channel,
        // context, report engine, controller and the multi-process flag.
        AdTool.initialize( new AdTool.Builder()
                .setDebug(mConfig.isDebug)
                .setChannel(mConfig.channel)
                .setContext(mConfig.context)
                .setReportEngine(mConfig.reportEngine)
                .setUnionCustomController(mConfig.unionCustomController)
                .supportMultiProcess(mConfig.multiProcess)
                .build()
                , configBack);
        loadFBConfig(mConfig.isDebug);
        GoogleConnectionChecker checker = GoogleConnectionChecker.getInstance();
        Context context = mConfig.context;
        // Must run before the PrefUtil.getBoolean call below reads the stored flag.
        PrefUtil.init(context);
        // Until a Google connection has been recorded, restart the connection check timer
        if (!PrefUtil.getBoolean("google_connected")) {
            // Cancelled before being replaced, so a repeated init does not leave an earlier
            // countdown running beside the new one.
            CountDownTimer timer = checker.mTimer;
            if (timer != null) {
                timer.cancel();
            }
            checker.checkConnection(context);
            checker.mTimer = new ConnectionTimer(checker, context);
            checker.mTimer.start();
        }
    }

    /**
     * The "package" data scheme is required because package add/remove broadcasts carry a package:
     * URI, and a filter without that scheme would not match them.
     */
    private void initReceiver(Context context) {
        if (context != null) {
            if (mInstallReceiver == null) {
                AdLog.logDebug("UAD_LOG", "注册安装广播");
                mInstallReceiver = new PackageInstallReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filter.addDataScheme("package");
                context.registerReceiver(mInstallReceiver, filter);
            }
        } else {
            AdLog.log("UAD_LOG", "注册安装广播失败");
        }
    }

    /**
     * Starts the networks that need an Activity, for an Activity that existed before the lifecycle
     * callbacks were registered. It does nothing until initialize has stored a config with app
     * keys, and it always passes false as the debug flag.
     */
    public static void initSDK(final Activity activity){
        if (getAdTool() != null && getAdTool().mConfig != null && getAdTool().mConfig.appKeys != null){
            UnionActivityUtils.getInstance().setCurrentActivity(activity);
            UnityRewardLoader.initialize(activity, getAdTool().mConfig.appKeys.get("ut"), false);
            IronSourceAdLoader.initIronSource(activity, getAdTool().mConfig.appKeys.get("is"));
            AdColonyLoader.initialize(activity, getAdTool().mConfig.appKeys.get("adc"));
            MaxHelper.initSdk(activity, getAdTool().mConfig.appKeys.get("mx"), false);
        }
    }

    /**
     * The remote app-id map wins. The cached "liquid_ad_app_id_config" array of {"id","aid"}
     * objects is read only when that map is null or empty. Entries with an empty id are skipped,
     * and a later duplicate id overwrites an earlier one. Any exception ends this method, and is
     * logged.
     */
    private void initSDKByAppIdList(){
        try {
            Map<String, String> appIds = AdTool.getAdTool().getAdxManager().getAppIds();
            //云控映射表配置为空 读liquid_ad_app_id_config
            if(appIds == null || appIds.size() == 0){
                // ConfigCache must be initialized with a context before getString reads the cached
                // fallback.
                ConfigCache.init(AdTool.getAdTool().getContext());
                String config = ConfigCache.getString("liquid_ad_app_id_config");
                if(TextUtils.isEmpty(config)){
                    return;
                }
                // Example: [{"id":"pgl","aid":"123"},{"id":"","aid":"9"}] yields {"pgl":"123"},
                // because the entry with an empty id is skipped.
                JSONArray array = new JSONArray(config);
                if(array.length() > 0){
                    if(appIds == null){
                        appIds = new HashMap<>();
                    }
                    for (int i = 0 ; i < array.length() ; i++){
                        if(!TextUtils.isEmpty(array.optJSONObject(i).optString("id"))){
                            appIds.put(array.optJSONObject(i).optString("id"), array.optJSONObject(i).optString("aid"));
                        }
                    }
                }
            }
            // Unlike init, this path also starts Mintegral from the "mtg" entry; the Facebook
            // initializer takes no key.
            if(appIds != null && appIds.size() != 0){
                KeyBehaviorReport.initSdk(mConfig.context, appIds.get("af"), mConfig.isDebug);
                KeyBehaviorReport.initSdkAdjust(mConfig.context, appIds.get("adjust"), mConfig.isDebug);
                PangleAdLoader.init(mConfig.context, appIds.get("pgl"), mConfig.isDebug,mConfig.appIcon);
                BigoAdHelper.initialize(mConfig.context,appIds.get("bigo"), mConfig.isDebug,mConfig.channel);
                InmobiVideoAdLoader.init(mConfig.context, appIds.get("inmb"), mConfig.isDebug);
                Context context = mConfig.context;
                String mintegralConfig = appIds.get("mtg");
                // Mintegral config is "appId&appKey"
                if (!TextUtils.isEmpty(mintegralConfig) && !MintegralAdLoader.initialized) {
                    String[] parts = mintegralConfig.split("&");
                    if (parts != null && parts.length == 2) {
                        String appId = parts[0];
                        String appKey = parts[1];
                        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                            MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
                            mBridgeSDK.init(mBridgeSDK.getMBConfigurationMap(appId, appKey), context, new MintegralInitListener());
                        } else {
                            AdLog.logDebug("UAD_LOG", "Mintegral广告SDK初始化失败, appKey不能为空");
                        }
                    }
                }
                CharabostSdkInitializer.initCharabost(appIds.get("chartboost"));
                VungleLoader.initialize(mConfig.context, appIds.get("vg"));
                FacebookInitializer.initialize(mConfig.context,mConfig.isDebug);

            }
        }catch (Exception e){
            AdLog.error("UAD_LOG", "initSDKByAppIdList error:" + e.getMessage());
        }
    }


    /**
     * The lock guards only creation. init runs on every call, so each call re-applies the given
     * config to the existing instance.
     */
    public static void initialize(Config config) {
        if (mAdTool == null) {
            synchronized (AdUnionTool.class) {
                if (mAdTool == null) {
                    mAdTool = new AdUnionTool();
                }
            }
        }
        mAdTool.init(config);
    }

    public static AdUnionTool getAdTool() {
        return mAdTool;
    }

    public static void loadFBConfig(boolean isDebug){
        AdxHelper.loadFBConfig(isDebug);
    }

    /**
     * Only an Application context gets the callbacks; with any other context, lifecycle-driven
     * setup and KeyBehaviorReport resume/pause never happen.
     */
    private void registerActivityLifeCycle(Context context, final boolean debugMode) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    UnionActivityUtils.getInstance().setCurrentActivity(activity);
                    // Keys are read when each Activity is created, so these four initializers run
                    // again for every new Activity, using the debug flag captured at registration.
                    if (mConfig.appKeys != null){
                        UnityRewardLoader.initialize(activity, mConfig.appKeys.get("ut"), debugMode);
                        IronSourceAdLoader.initIronSource(activity, mConfig.appKeys.get("is"));
                        AdColonyLoader.initialize(activity, mConfig.appKeys.get("adc"));
                        MaxHelper.initSdk(activity, mConfig.appKeys.get("mx"), debugMode);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(final Activity activity) {
                    // The resumed Activity becomes current, so ad code that asks
                    // UnionActivityUtils sees the foreground screen; onActivityPaused pairs
                    // KeyBehaviorReport.onResumed with onPause.
                    UnionActivityUtils.getInstance().setCurrentActivity(activity);
                    KeyBehaviorReport.onResumed();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    KeyBehaviorReport.onPause();
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static String getSdkVersionCode() {
        return AdConstant.VERSION_CODE;
    }

    public static String getSdkVersionName() {
        return "2.4.0";
    }

    /**
     * Delegates to AdManager.get(); the result does not depend on this instance's state.
     */
    public AdManager getAdManager() {
        return AdManager.get();
    }

    /**
     * Returns "" when the key is absent. A key present with a null value returns null, because
     * containsKey is true for it.
     */
    public String getAppId(String key){
        if (mAppKeys != null && mAppKeys.containsKey(key)){
            return  mAppKeys.get(key);
        }
        return "";
    }

    public Context getContext(){
        if (mConfig == null || mConfig.context == null) return null;
        return mConfig.context;
    }

    public boolean isDebug() {
        return mConfig != null && mConfig.isDebug;
    }

    /**
     * Filled only by Builder.build, since the constructor is private; init and the callbacks read
     * its fields directly.
     */
    public static class Config {

        private Context context;
        private String channel;
        private boolean isDebug;
        private HashMap<String, String> appKeys;
        private int appIcon;
        private ReportEngine reportEngine;
        private boolean multiProcess;
        private UnionCustomController unionCustomController;
        private HashMap<String, List<UnionAdSlot>> preloadMap;

        private Config() {
        }
    }


    public static class Builder {
        private Context context;
        private String channel;
        private boolean isDebug;
        private HashMap<String, String> appKeys;
        private int appIcon;
        private ReportEngine reportEngine;
        private boolean multiProcess;
        private UnionCustomController unionCustomController;

        public Builder() {
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * The map is created on the first call, so if this is never called, appKeys stays null and
         * init skips the key-based network setup. Setting the same key again overwrites the
         * earlier value.
         */
        public Builder setAppKey(String key, String value) {
            if (appKeys == null) {
                appKeys = new HashMap<>();
            }
            appKeys.put(key, value);
            return this;
        }
        public Builder setAppIcon(int icon) {
            this.appIcon = icon;
            return this;
        }
        public Builder setReportEngine(ReportEngine engine) {
            this.reportEngine = engine;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController c) {
            this.unionCustomController = c;
            return this;
        }

        public Builder supportMultiProcess(boolean multiProcess) {
            this.multiProcess = multiProcess;
            return this;
        }


        /**
         * Copies the builder's fields into a new Config. The appKeys map is shared by reference,
         * not copied, so calling setAppKey on this builder after build also changes the built
         * config's map.
         */
        public Config build() {
            final Config config = new Config();
            config.isDebug = isDebug;
            config.channel = channel;
            config.context = context;
            config.reportEngine = reportEngine;
            config.multiProcess = multiProcess;
            config.appKeys = appKeys;
            config.appIcon = appIcon;
            config.unionCustomController = unionCustomController;
            return config;
        }
    }

}

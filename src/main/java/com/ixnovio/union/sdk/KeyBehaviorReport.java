/*
 * Starts the AppsFlyer and Adjust attribution SDKs and forwards key in-app events to them, with
 * every step also sent to ReportHandler.onCoreEvent. All state is static and shared: initSdk and
 * initSdkAdjust store the context and keys, but they start an SDK only once sInitSwitch is true.
 * report() fetches the remote switch, source and Adjust key, then calls those init methods again
 * with the stored context. One of them must therefore already have run, or mContext stays null and
 * nothing starts. The same callback later delivers event names and tokens, which
 * reportEventByAppFlyer sends to whichever SDKs sdk_source enables.
 */
package com.ixnovio.union.sdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.KeyBehaviorCallback;
import com.ixnovio.adx.sdk.tracker.ReportHandler;
import com.ixnovio.union.sdk.log.AdLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyBehaviorReport {

    private static final String TAG = "KeyBehaviorReport";

    private static String appKey;
    private static String ajustKey;
    private static Context mContext;
    private static boolean isDebug;
    private static String appsFlyerId;
    /**
     * Set only from the remote config in report(); while it is false, the init methods just record
     * their arguments.
     */
    private static boolean sInitSwitch; //逻辑控制能否初始化AF和adjust
    /**
     * Checked with negated equals, so any other value leaves both SDKs enabled, including null
     * before the config arrives.
     */
    private static String sdk_source; // af:代表只开启AF;adjust:代表只开启adjust
    /**
     * Filled by the Adjust attribution callback or lazily by getAdjustId, and kept once it is
     * non-empty.
     */
    private static String adjustId;
    //防止进行多次调用
    private static boolean sInit_af;
    /**
     * Set true right after Adjust.onCreate and never cleared in this class.
     */
    private static boolean sInit_adjust ;

    public static String getAdjustId() {
        // Returns the marker "adjust_sdk_not_init" until Adjust has started. After that it returns
        // the cached id, asking Adjust.getAdid only while the cache is empty and the source is not
        // AppsFlyer-only, so the result can still be null or empty.
        try {
            if (sInit_adjust && null != mContext) {
                if (TextUtils.isEmpty(adjustId)) {
                    if(!UnionAdConstant.AF.equals(sdk_source)) {
                        adjustId = Adjust.getAdid();
                        AdLog.info("AppsFlyerId", "Adjust.getAdid:" + adjustId);
                    }
                }
            }
            else{
                return "adjust_sdk_not_init";
            }
        }
        catch (Exception e){
            // A failure is only logged; the method then falls through and returns whatever id is
            // cached.
            AdLog.info("AppsFlyerId", "getAdjust step4");
        }

        AdLog.info("AppsFlyerId", "getAdjust AdjustId:" + adjustId);
        return adjustId;
    }

    public static String getAppsFlyerId() {
        //如果appsFlyerId为空就从AppsFlyer获取
        try {
            if (sInit_af && null != mContext) {
                if (TextUtils.isEmpty(appsFlyerId)) {
                    if(!UnionAdConstant.ADJUST.equals(sdk_source)) {
                        appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
                    }
                }
            }
            else{
                return "appsFlyer_sdk_not_init";
            }
        }
        catch (Exception e){

            AdLog.info("AppsFlyerId", "getAppsFlyerId step4");
        }

        AdLog.info("AppsFlyerId", "getAppsFlyerId appsFlyerId:" + appsFlyerId);
        return appsFlyerId;
    }

    public static void initSdk(Context context, String key, boolean isDebug) {
        // Runs only with a non-empty key, a non-null context and AppsFlyer not marked started. The
        // fields below are stored even when the switch is off, so report() can call back in with
        // them.
        if (!TextUtils.isEmpty(key) && !sInit_af && null != context) {
            try {
                mContext = context;
                appKey = key;
                KeyBehaviorReport.isDebug = isDebug;
                AdLog.info(TAG, "AppsFlyer appKey= " + key + " isDebug=" + KeyBehaviorReport.isDebug + " sInitSwitch=" + sInitSwitch);

                // False by default, so a call made before the remote config arrives does nothing
                // beyond storing state.
                if (sInitSwitch) {
                    AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
                    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                        @Override
                        public void onConversionDataSuccess(Map<String, Object> map) {
                            AdLog.info(TAG, "onConversionDataSuccess: " + map);

                            try {
                                HashMap<String, String> logMap = new HashMap<>();
                                // Values are copied one by one; a null value throws here and ends
                                // the copy, keeping only the entries already added.
                                try {
                                    for (String str : map.keySet()) {
                                        logMap.put(str, Objects.requireNonNull(map.get(str)).toString());
                                    }
                                } catch (Exception ignored) {
                                }
                                // If the payload lacks af_status, this throws and the outer catch
                                // drops the whole onConversionDataSuccess event.
                                logMap.put("hw_af_status", Objects.requireNonNull(map.get("af_status")).toString());
                                //onCoreEvent埋点
                                ReportHandler.onCoreEvent("onConversionDataSuccess", logMap);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onConversionDataFail(String error) {
                            AdLog.info(TAG, "error getting conversion data: " + error);
                            //错误数据埋点
                            HashMap<String, String> logMap = new HashMap<>();
                            logMap.put("errorMessage", error);
                            //onCoreEvent埋点
                            ReportHandler.onCoreEvent("onConversionDataFail", logMap);
                        }

                        @Override
                        public void onAppOpenAttribution(Map<String, String> map) {
                            AdLog.info(TAG, "onAppOpenAttribution_attributionData: " + map);
                            for (String attrName : map.keySet())
                                AdLog.debug(TAG, "attrName=" + attrName + "value=" + map.get(attrName).toString());

                            ReportHandler.onCoreEvent("onAppOpenAttribution", map);
                        }

                        @Override
                        public void onAttributionFailure(String error) {
                            AdLog.info(TAG, "error onAttributionFailure : " + error);
                            HashMap<String, String> logMap = new HashMap<>();
                            logMap.put("errorMessage", error);
                            //onCoreEvent埋点
                            ReportHandler.onCoreEvent("onAttributionFailure", logMap);
                            // Clearing the flag lets a later initSdk call pass its guard and start
                            // AppsFlyer again.
                            sInit_af = false;
                        }
                    };
                    AppsFlyerLib.getInstance().init(key, conversionListener, context);
                    // Without a foreground activity, the app context is used and the flag is set
                    // at once; with one, the flag waits for the request listener's onSuccess.
                    if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
                        AppsFlyerLib.getInstance().start(context, key, null);
                        sInit_af = true;
                        ReportHandler.onCoreEvent("af_init_success_a",null);
                    } else {
                        AppsFlyerLib.getInstance().start(UnionActivityUtils.getInstance().getCurrentActivity(), key, new AppsFlyerRequestListener() {
                            @Override
                            public void onSuccess() {
                                //appsflyer上报成功回调
                                try {
                                    sInit_af = true;
                                    AdLog.info(TAG, "AppsFlyerLib start onSuccess");
                                    AdLog.info("appsFlyer", "AppsFlyerLib start onSuccess");
                                    ReportHandler.onCoreEvent("AppsFlyer_onSuccess", null);
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public void onError(int errorCode, @NonNull String errorDesc) {
                                //appsflyer上报失败回调
                                try {
                                    // Clears the flag and calls start again on the context without
                                    // a listener, so the result of this retry is not observed
                                    // here.
                                    sInit_af = false;
                                    AppsFlyerLib.getInstance().start(context);
                                    AdLog.info(TAG, "AppsFlyerLib start onError code: " + errorCode + " error:" + errorDesc);
                                    HashMap<String, String> logMap = new HashMap<>();
                                    logMap.put("errorCode", String.valueOf(errorCode));
                                    logMap.put("errorMessage", errorDesc);
                                    //onCoreEvent埋点
                                    ReportHandler.onCoreEvent("AppsFlyer_onError", logMap);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                    // Logged right after start is requested, whatever its later outcome.
                    AdLog.info("appsFlyer", "start");
                    ReportHandler.onCoreEvent("initAppsFlyer", null);
                }
            } catch (Exception e) {
                //异常埋点
                AdLog.info(TAG, "AppsFlyerLib 初始化失败：" + e.getMessage());
                HashMap<String, String> logMap = new HashMap<>();
                logMap.put("errorMsg", e.getMessage());
                //onCoreEvent埋点
                ReportHandler.onCoreEvent("init_appsflyer_exception", logMap);
            }
        }
    }

    public static void initSdkAdjust(Context context, String ajustKey, boolean isDebug) {
        // Uses the same guard as initSdk, keyed on the Adjust flag instead.
        if (!TextUtils.isEmpty(ajustKey) && !sInit_adjust && null != context) {
            try {
                mContext = context;
                KeyBehaviorReport.ajustKey = ajustKey;
                KeyBehaviorReport.isDebug = isDebug;
                AdLog.info(TAG, "Adjust appKey= " + KeyBehaviorReport.ajustKey + " isDebug=" + KeyBehaviorReport.isDebug + " sInitSwitch=" + sInitSwitch + " Thread:" + Thread.currentThread().getName());

                if (sInitSwitch) {
                    AdjustConfig config = null;
                    String appToken = KeyBehaviorReport.ajustKey;
                    // Debug builds use the sandbox environment with verbose logs; other builds use
                    // production with logging suppressed.
                    String environment = isDebug?AdjustConfig.ENVIRONMENT_SANDBOX:AdjustConfig.ENVIRONMENT_PRODUCTION;
                    config = new AdjustConfig(context, appToken, environment);
                    if(isDebug){
                        config.setLogLevel(LogLevel.VERBOSE);
                    }
                    else{
                        config.setLogLevel(LogLevel.SUPRESS);
                    }
                    //回调监听
                    config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                        @Override
                        public void onAttributionChanged(AdjustAttribution attribution) {
                            // The cached id changes only for a non-empty adid, yet the event is
                            // sent every time, carrying the previous value or null otherwise.
                            if (null != attribution && !TextUtils.isEmpty(attribution.adid)) {
                                adjustId = attribution.adid;
                            }
                            HashMap<String,String> map = new HashMap<>();
                            map.put("adjust_id",adjustId);
                            ReportHandler.onCoreEvent("adjust_attribution",map);

                            AdLog.info(UnionAdConstant.UAD_LOG,"adjust adjustId:"+adjustId);
                        }
                    });

                    Adjust.onCreate(config);
                    // Added after onCreate so that the device id from AdTool goes with later
                    // Adjust sessions.
                    Adjust.addSessionCallbackParameter("device_id",AdTool.getAdTool().getDeviceId());
                    sInit_adjust = true;
                    AdLog.info(UnionAdConstant.UAD_LOG,"adjust config:"+config);
                    AdLog.info(UnionAdConstant.ADJUST, "start");
                    ReportHandler.onCoreEvent("initAdjust", null);
                }
            } catch (Exception e) {
                //异常埋点
                AdLog.info(TAG, "Adjust 初始化失败：" + e.getMessage());
                HashMap<String, String> logMap = new HashMap<>();
                logMap.put("errorMsg", e.getMessage());
                //onCoreEvent埋点
                ReportHandler.onCoreEvent("init_adjust_exception", logMap);

            }
        }

    }

    /**
     * Forwards the activity lifecycle to Adjust unless the source is AppsFlyer-only; nothing
     * checks that Adjust has started.
     */
    public static void onPause(){
        if(!UnionAdConstant.AF.equals(sdk_source)) {
            Adjust.onPause();
        }
    }
    public static void onResumed(){
        if(!UnionAdConstant.AF.equals(sdk_source)) {
            Adjust.onResume();
        }
    }
    public static void report() {

        // The callback drives initialization. It stores the switch and source first, because the
        // init methods and the event routing read them.
        AdxHelper.loadKeyBehaviorConfig(isDebug, new KeyBehaviorCallback() {
            @Override
            public void isActive(boolean bActive,String appsflyerSource, String key) {
                sInitSwitch = bActive;
                sdk_source = appsflyerSource;

                //如果接口返回时key为空,需要使用本地配置的
                if (!TextUtils.isEmpty(key)) {
                    ajustKey = key;
                }

                // Both branches run for any source other than af or adjust, and each init is
                // skipped by its own guard if that SDK has already started.
                if (!UnionAdConstant.AF.equals(appsflyerSource)) {
                    initSdkAdjust(mContext, ajustKey, isDebug);
                }
                if (!UnionAdConstant.ADJUST.equals(appsflyerSource)) {
                    initSdk(mContext, appKey, isDebug);
                }

                AdLog.info("appsFlyer", "isActive init：" + Thread.currentThread().getName());
            }

            @Override
            public void onException(int code, String msg) {
                try {
                    HashMap<String, String> logMap = new HashMap<>();
                    logMap.put("errorCode", String.valueOf(code));
                    logMap.put("errorMsg", msg);
                    //onCoreEvent埋点
                    ReportHandler.onCoreEvent("behavior_config_error", logMap);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onNewCallbackEvents(List<String> events, JSONArray jArray) {
                // For each event name, the first object in jArray with a non-empty value under
                // that name supplies the token. For example, events ["purchase"] with
                // [{"login":"a1"},{"purchase":"p9"}] yields token "p9", while no match leaves the
                // token as "".
                if (events != null && events.size() > 0) {
                    for (int i = 0; i < events.size(); i++) {
                        String token = "";
                        if (null != jArray && jArray.length() > 0) {
                            for (int m = 0; m < jArray.length(); m++) {
                                JSONObject jobj = jArray.optJSONObject(m);
                                token = jobj.optString(events.get(i));
                                if (!TextUtils.isEmpty(token)) {
                                    break;
                                }
                            }
                        }
                        reportEventByAppFlyer(events.get(i), token);
                    }
                }
            }
        });
    }

    /**
     * Needs a context and at least one started SDK. It then sends to Adjust unless the source is
     * af and to AppsFlyer unless it is adjust, without checking which of the two actually started.
     */
    private static void reportEventByAppFlyer(String event, String token) {
        //调用adjust/appflyer的上报方法埋点 event：上报事件名称
        AdLog.info(TAG, "reportDataByAppFlyer:" + event);
        if (null == mContext) {
            AdLog.warn(TAG, "mContext == null,请先初始化appsflyer");
            return;
        } else {
            if (!sInit_af && ! sInit_adjust) {
                AdLog.warn(TAG, "mContext != null,请先初始化appsflyer");
                return;
            }
        }

        try {
            // adjust的api sdk方式埋点
            if(!UnionAdConstant.AF.equals(sdk_source)) {
                // The token, not the event name, identifies the Adjust event; the name goes only
                // to ReportHandler.
                Adjust.trackEvent(new AdjustEvent(token));
                //event埋点
                Map<String, String> map = new HashMap<>();
                map.put("new_callback_events_token",token);
                map.put("event_source","adjust");
                ReportHandler.onCoreEvent(event, map);
            }
            // appsflyer的api sdk方式埋点
            if(!UnionAdConstant.ADJUST.equals(sdk_source)) {
                AppsFlyerLib.getInstance().logEvent(mContext, event, null);
                //event埋点
                Map<String, String> map = new HashMap<>();
                map.put("event_source","af");
                ReportHandler.onCoreEvent(event, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

}

/*
 * Reads each network's or tracker's key from string resources through BaseApplication's context,
 * so every getter needs BaseApplication.onCreate to have run first; each call reads the resource
 * again.
 */
package org.cocos2dx.javascript.box.utils;

import com.bylbyjcsc.luckymarket.R;

import org.cocos2dx.javascript.BaseApplication;

/** The networks' keys for this app, kept as settings in res/values/ad_keys.xml. */
public class AppKeys {

    public static String getAfKey() {
        return BaseApplication.getContext().getString(R.string.af_dev_key);
    }

    public static String getAdjustKey() {
        return BaseApplication.getContext().getString(R.string.adjust_app_token);
    }

    public static String getVgKey() {
        return BaseApplication.getContext().getString(R.string.vg_app_id);
    }

    public static String getPglKey() {
        return BaseApplication.getContext().getString(R.string.pgl_app_id);
    }

    public static String getUtKey() {
        return BaseApplication.getContext().getString(R.string.unity_game_id);
    }

    public static String getIsKey() {
        return BaseApplication.getContext().getString(R.string.is_app_key);
    }

    /** "appId&zoneId" */
    public static String getAdcKey() {
        // Both ids come in one string joined by '&', and splitting it is left to the caller.
        return BaseApplication.getContext().getString(R.string.adc_app_id_and_zone);
    }

    public static String getFbKey() {
        return BaseApplication.getContext().getString(R.string.fb_placement_id);
    }
}

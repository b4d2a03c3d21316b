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
}

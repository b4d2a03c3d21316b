package org.cocos2dx.javascript.box.utils;

import com.bylbyjcsc.luckymarket.R;

import org.cocos2dx.javascript.BaseApplication;

/** The AppLovin MAX SDK key of this app, a setting in res/values/ad_keys.xml. */
public class AppKeyProvider {

    private static final AppKeyProvider instance = new AppKeyProvider();

    public static AppKeyProvider getInstance() {
        return instance;
    }

    public String getAppKey() {
        return BaseApplication.getContext().getString(R.string.max_sdk_key);
    }
}

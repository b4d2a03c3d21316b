/*
 * What the game's script layer asks of the device: the country and the AppsFlyer id.
 */
package org.cocos2dx.javascript;

import com.ixnovio.union.sdk.KeyBehaviorReport;

import java.util.Locale;

public class JavaScriptHelper {

    public static String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getAppsFlyerId() {
        return KeyBehaviorReport.getAppsFlyerId();
    }
}

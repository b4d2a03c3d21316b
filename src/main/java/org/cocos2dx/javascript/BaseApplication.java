/*
 * The app's Application. It keeps its own context so that the ad layer can reach it before any
 * activity is known.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.fenreria.sdk.tracker.AdRequest;
import com.fenreria.sdk.tracker.FenreRiaSdk;

public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";
    /** This app's ids at the FenreRia server. */
    static final String FENRERIA_APP_ID = "luckymarket";
    static final String FENRERIA_SLOT_ID = "lm-main";

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        FenreRiaSdk.initialize(this,
                new AdRequest.Builder().setAppId(FENRERIA_APP_ID).setSlotId(FENRERIA_SLOT_ID).build(),
                () -> Log.i(TAG, "FenreRia SDK initialized"));
    }

    public static Context getContext() {
        return context;
    }
}

/*
 * The app's Application. It keeps its own context so that the ad layer can reach it before any
 * activity is known.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bylbyjcsc.luckymarket.R;
import com.fenreria.sdk.tracker.AdRequest;
import com.fenreria.sdk.tracker.FenreRiaSdk;

public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // This app's ids at the FenreRia server.
        FenreRiaSdk.initialize(this,
                new AdRequest.Builder().setAppId(getString(R.string.fenreria_app_id))
                        .setSlotId(getString(R.string.fenreria_slot_id)).build(),
                () -> Log.i(TAG, "FenreRia SDK initialized"));
    }

    public static Context getContext() {
        return context;
    }
}

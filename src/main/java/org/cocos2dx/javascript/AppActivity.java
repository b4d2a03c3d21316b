/*
 * The game's launcher activity. There is no game engine here: it shows its content, with the
 * container that the splash ad uses.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bylbyjcsc.luckymarket.R;
import com.fenreria.sdk.tracker.FenreRiaSdk;

public class AppActivity extends Activity {

    private static final String TAG = "AppActivity";

    /** Set once the ad layer is set up; the feed and banner preloads wait for it. */
    public static boolean isAdInit = false;
    /** Set when the splash phase ends; a splash ad that loads later is not shown. */
    public static boolean isSplashAdFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries the FenreRia SDK's start if it hasn't finished.
        FenreRiaSdk.getInstance().resume();
    }
}

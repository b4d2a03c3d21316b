/*
 * The game's launcher activity. There is no game engine here: it shows its content, with the
 * container that the splash ad uses, and sets the ad layer going.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bylbyjcsc.luckymarket.R;
import com.fenreria.sdk.tracker.FenreRiaSdk;
import com.ixnovio.union.sdk.AdUnionTool;

import org.cocos2dx.javascript.ads.AdManager2;
import org.cocos2dx.javascript.box.utils.AppContextHolder;

public class AppActivity extends Activity {

    private static final String TAG = "AppActivity";

    /** Set once the ad layer is set up; the feed and banner preloads wait for it. */
    public static boolean isAdInit = false;
    /** Set when the splash phase ends; a splash ad that loads later is not shown. */
    public static boolean isSplashAdFinish = false;

    private ViewGroup splashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        splashContainer = findViewById(R.id.splash_container);
        Log.i(TAG, "onCreate");
        AppContextHolder.getInstance().setActivity(this);
        isSplashAdFinish = false;

        AdManager2.getInstance().initAdSdk();
        // The SDK's lifecycle hook comes too late for this activity: start the activity-bound
        // networks by hand.
        AdUnionTool.initSDK(this);
        isAdInit = true;
        AdManager2.getInstance().preloadFeedAd();
        AdManager2.getInstance().preloadBannerAd(this);
        AdManager2.loadNewSplashAd(AdManager2.getSplashSlotId(), this, splashContainer, new AdManager2.SplashCallback() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "splash ad shown");
            }

            @Override
            public void onAdSkip() {
                finishSplash("skipped");
            }

            @Override
            public void onAdTimeOver() {
                finishSplash("time over");
            }

            @Override
            public void onAdFail() {
                finishSplash("failed");
            }
        });
    }

    private void finishSplash(String why) {
        Log.i(TAG, "splash ended: " + why);
        isSplashAdFinish = true;
        splashContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContextHolder.getInstance().setActivity(this);
        // Retries the FenreRia SDK's start if it hasn't finished.
        FenreRiaSdk.getInstance().resume();
    }
}

package com.ixnovio.union.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;

import com.fenreria.sdk.HttpClient;

/**
 * Checks that Google's services can be reached (an answer 204 from the address in the manifest
 * meta-data "com.ixnovio.union.sdk.CONNECTION_CHECK_URL") and records "google_connected".
 */
public class GoogleConnectionChecker {
    static final String CHECK_URL_KEY = "com.ixnovio.union.sdk.CONNECTION_CHECK_URL";
    private static final GoogleConnectionChecker instance = new GoogleConnectionChecker();

    /** The timer that repeats the check until it succeeds. */
    public CountDownTimer mTimer;

    public static GoogleConnectionChecker getInstance() {
        return instance;
    }

    /** Checks off the main thread; a success is recorded and stops the timer. */
    public void checkConnection(Context context) {
        String url = checkUrl(context);
        if (url == null) {
            return;
        }
        new Thread(() -> {
            boolean connected;
            try {
                connected = HttpClient.execute("GET", url, null, null).code == 204;
            } catch (Exception e) {
                connected = false;
            }
            AdLog.info("UAD_LOG", "google connection check: " + connected);
            if (connected) {
                PrefUtil.init(context);
                PrefUtil.putBoolean("google_connected", true);
                CountDownTimer timer = mTimer;
                if (timer != null) {
                    timer.cancel();
                }
            }
        }, "google-check").start();
    }

    private static String checkUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(CHECK_URL_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

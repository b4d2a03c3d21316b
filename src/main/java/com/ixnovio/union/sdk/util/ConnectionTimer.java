/*
 * A CountDownTimer that, on each 30 s tick over 5 minutes (up to about ten ticks), asks
 * GoogleConnectionChecker to check again while the "google_connected" flag is still false.
 */
package com.ixnovio.union.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;

/**
 * Repeats the connection check every 30 s for 5 min, or until it succeeds.
 */
public class ConnectionTimer extends CountDownTimer {
    static final long DURATION_MS = 5 * 60 * 1000L;
    static final long INTERVAL_MS = 30 * 1000L;

    private final GoogleConnectionChecker checker;
    private final Context context;

    public ConnectionTimer(GoogleConnectionChecker checker, Context context) {
        super(DURATION_MS, INTERVAL_MS);
        this.checker = checker;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // PrefUtil answers false until its init has run, so checks go on until a successful check
        // both inits PrefUtil and stores the flag.
        if (!PrefUtil.getBoolean("google_connected")) {
            checker.checkConnection(context);
        }
    }

    @Override
    public void onFinish() {
    }
}

/*
 * Fetches the ad configuration for one app and slot, retrying with a growing delay until it
 * succeeds. load sends one request at a time. A failure raises the failure count, schedules the
 * next attempt through an RxJava timer and registers a connectivity receiver. Success stores the
 * config, resets the count, cancels the timer, drops the receiver, copies server settings into
 * SdkConfig and then calls the ready listener. When the network returns while an activity is
 * started, the receiver starts a fresh attempt at once.
 */
package com.fenreria.sdk.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.fenreria.sdk.AdConfig2;
import com.fenreria.sdk.ApiCallback;
import com.fenreria.sdk.ConfigApi;
import com.fenreria.sdk.EventDispatcher;
import com.fenreria.sdk.InitResponse;
import com.fenreria.sdk.NetworkUtils;
import com.fenreria.sdk.RequestHandle;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

class AdLoader {
    private final Context context;
    private final AdRequest request;
    private RequestHandle pendingLoad;
    private AdConfig2 adConfig;
    /**
     * Number of failures since the last success or cancelTimer; it sets the retry delay.
     */
    private int failureCount = 0;
    private Disposable timerDisposable;
    private final ReadyListener readyListener;
    /**
     * Serialises registering and unregistering the connectivity receiver.
     */
    private final Object lock = new Object();
    private boolean receiverRegistered = false;
    AdLoader(Context context, AdRequest request, ReadyListener readyListener) {
        this.context = context;
        this.request = request;
        this.readyListener = readyListener;
    }

    private void unregisterReceiver() {
        synchronized (lock) {
            if (receiverRegistered) {
                context.unregisterReceiver(connectivityReceiver);
            }
        }
    }

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtils.isConnected(context)) {
                    ActivityTracker activityTracker = FenreRiaSdk.getInstance().getActivityTracker();
                    // Reacts only while some activity is started; the null check covers a tracker
                    // that is not available.
                    if (activityTracker != null && activityTracker.hasStartedActivities()) {
                        if (!isLoaded() && !isLoading()) {
                            tryLoad();
                        }
                    }
                }
            }
        }
    };

    private synchronized void tryLoad() {
        if (!isLoaded() && !isLoading() && timerDisposable == null) {
            // cancelTimer also resets failureCount to zero, so scheduleRetry computes a zero delay
            // and loads at once instead of waiting out the back-off.
            cancelTimer();
            scheduleRetry();
        }
    }

    private void onTimerFired(Long value) {
        // Cleared before load so tryLoad and loadDelayed no longer see a pending timer.
        timerDisposable = null;
        load();
    }

    private boolean isLoading() {
        return pendingLoad != null;
    }

    private void registerReceiver() {
        synchronized (lock) {
            if (receiverRegistered) {
                return;
            }
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, filter);
        }
    }

    void cancelTimer() {
        failureCount = 0;
        Disposable timerDisposable = this.timerDisposable;
        if (timerDisposable != null) {
            timerDisposable.dispose();
            this.timerDisposable = null;
        }
    }

    boolean isLoaded() {
        return adConfig != null;
    }

    AdConfig2 getConfig() {
        return adConfig;
    }

    void scheduleRetry() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        // quadratic back-off: 0, 10, 40, 90... seconds
        int delayInSeconds = (int) Math.pow(failureCount, 2) * 10;
        // A zero delay, which happens only while failureCount is zero, loads on the calling thread
        // instead of through the timer.
        if (delayInSeconds > 0) {
            timerDisposable = io.reactivex.Observable.timer(delayInSeconds, TimeUnit.SECONDS)
                    .subscribe(this::onTimerFired);
        } else {
            load();
        }
    }

    void loadDelayed() {
        if (!isLoaded() && !isLoading() && timerDisposable == null) {
            // The same conditions are checked now and again inside tryLoad after 200 ms on the
            // main thread, since a load or timer may start in between.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryLoad();
                }
            }, 200);
        }
    }

    void load() {
        // Keeps a single request in flight; both callbacks clear pendingLoad first so a retry they
        // schedule can start a new request.
        if (pendingLoad != null) {
            return;
        }
        String appId = request.getAppId();
        String slotId = request.getSlotId();
        pendingLoad = ConfigApi.requestConfig(appId, slotId, SdkConfig.getInstance().advertisingId, new ApiCallback<AdConfig2>() {

            @Override
            public void onFailure(int code, String msg, String detail) {
                Logger2.logError("FenreRia", "init failed: " + code + ", " + detail);
                pendingLoad = null;
                // Counting before scheduleRetry makes the first retry wait 10 seconds rather than
                // loading again immediately.
                failureCount++;
                scheduleRetry();
                registerReceiver();
                EventDispatcher.dispatch(new InitResponse(false, code, msg, detail));
            }

            @Override
            public void onSuccess(AdConfig2 config) {
                pendingLoad = null;
                adConfig = config;
                // Resets failureCount so any later attempt starts again without delay.
                cancelTimer();
                unregisterReceiver();
                UserId.setUid(context, config.getUid());
                SdkConfig.getInstance().publisherFlag = config.getPublisherFlag();
                SdkConfig.getInstance().interstitialSkipTime = config.getInterstitialSkipTime();
                SdkConfig.getInstance().styleWids = config.getStyleWids();
                SdkConfig.getInstance().featureConfig = config.getFeatureConfig();
                SdkConfig.getInstance().apiHost = config.getApiHost();
                // SdkConfig is filled before onReady so the listener already sees the new host and
                // settings; the success event is dispatched last.
                readyListener.onReady();
                EventDispatcher.dispatch(new InitResponse(true, 0, null, null));
            }
        });
    }

    interface ReadyListener {
        void onReady();
    }
}

/*
 * Sends tracker URLs and keeps the ones that failed for a later retry. reportTrackers skips URLs
 * already in cachedTrackers that are not marked failed. It records each new URL in the cache and
 * requests it through ValueSource.get on the network scheduler. The response then adds the URL to
 * failedTrackers or removes it, and after every change the list is written to ObjectStore on the
 * io scheduler. The constructor reloads the saved list, keeps only network URLs and retries them,
 * and it retries again on every foreground event. All mutations of both lists are scheduled onto
 * the main thread.
 */
package com.fenreria.sdk.tracker;

import android.webkit.URLUtil;

import com.fenreria.sdk.SdkSchedulers;
import com.fenreria.sdk.HttpClient;
import com.fenreria.sdk.ObjectStore;
import com.fenreria.sdk.ValueSource;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FailedTrackerReporter {
    private static final String logTag = "a";

    /**
     * URLs already handed to reportTracker; isTracked reads it to avoid sending a URL twice. Once
     * it passes 200 entries, trimCache drops the oldest ones until only the two newest remain.
     */
    private final List<String> cachedTrackers = new ArrayList<>();
    /**
     * URLs awaiting retry. After each change the list is saved under
     * "fenreria.report_failed_trackers".
     */
    private final List<String> failedTrackers = new ArrayList<>();
    /**
     * Every listener is told of each success and each failure. The notify methods iterate a copy
     * of this list.
     */
    private final List<TrackerListener> listeners = new LinkedList<>();

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * builds the instance exactly once.
     */
    private static class InstanceHolder {
        static final FailedTrackerReporter instance = new FailedTrackerReporter();
    }

    /**
     * Needs FenreRiaSdk to already hold the Application, because loading and saving through
     * ObjectStore use getApplication.
     */
    private FailedTrackerReporter() {
        Observable.create(
                        new ObservableOnSubscribe<String[]>() {
                            @Override
                            public void subscribe(ObservableEmitter<String[]> emitter) {
                                // Reads the saved list on the io thread. A null result emits
                                // nothing, so no retry happens at start-up.
                                String[] persisted = loadPersistedFailed();
                                if (persisted != null) {
                                    emitter.onNext(persisted);
                                }
                                emitter.onComplete();
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String[]>() {
                            @Override
                            public void accept(String[] failed) {
                                for (String t : failed) {
                                    // URLUtil.isNetworkUrl accepts only http and https URLs, so
                                    // any other saved entry is discarded here.
                                    if (URLUtil.isNetworkUrl(t)) {
                                        failedTrackers.add(t);
                                    }
                                }
                                reportFailedTrackers();
                            }
                        });

        // The activity tracker exists only after FenreRiaSdk.initialize. Because this singleton is
        // built once, creating it earlier means foreground retries are never registered.
        ActivityTracker tracker = FenreRiaSdk.getInstance().getActivityTracker();
        if (tracker != null) {
            tracker.addListener(
                    new ForegroundListener() {
                        @Override
                        public void onForeground() {
                            reportFailedTrackers();
                        }

                        @Override
                        public void onBackground() {}
                    });
        }
    }

    public static synchronized FailedTrackerReporter getInstance() {
        return InstanceHolder.instance;
    }

    private void notifyFailed(String trackerUrl) {
        // Iterating a snapshot lets a listener add or remove listeners during the callback.
        for (TrackerListener l : listeners.toArray(new TrackerListener[0])) {
            l.onFailed(trackerUrl);
        }
    }

    private void persistFailed(String[] failed) {
        ObjectStore.save(
                FenreRiaSdk.getInstance().getApplication(),
                "fenreria.report_failed_trackers",
                failed);
    }

    /**
     * A request that errors out (no response at all) is handled like a non-2xx/3xx/4xx response:
     * the URL is stored for retry and listeners hear onFailed.
     */
    private void onReportError(String trackerUrl, Throwable throwable) {
        addFailed(trackerUrl);
        notifyFailed(trackerUrl);
    }

    private void trimCache() {
        // Trims only past 200 entries, then removes from index 0 until two remain. For example,
        // 201 entries become the last 2.
        int count = cachedTrackers.size();
        if (count > 200) {
            while (cachedTrackers.size() > 2) {
                cachedTrackers.remove(0);
            }
        }
    }

    /**
     * The add and trim run on the main thread, the same thread as every other list change.
     */
    private void addToCache(String trackerUrl) {
        Observable.create(
                        new ObservableOnSubscribe<Void>() {
                            @Override
                            public void subscribe(ObservableEmitter<Void> emitter) {
                                cachedTrackers.add(trackerUrl);
                                trimCache();
                            }
                        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Emits the shortened list only when the URL was present, so storage is rewritten only on a
     * real change. The completion action then starts another retry round if failures remain, so
     * each success chains into the next pass.
     */
    private void removeFailed(String trackerUrl) {
        Observable.create(
                        new ObservableOnSubscribe<String[]>() {
                            @Override
                            public void subscribe(ObservableEmitter<String[]> emitter) {
                                if (failedTrackers.contains(trackerUrl)) {
                                    failedTrackers.remove(trackerUrl);
                                    emitter.onNext(
                                            failedTrackers.toArray(
                                                    new String[failedTrackers.size()]));
                                }
                                emitter.onComplete();
                            }
                        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .doOnNext(
                        new Consumer<String[]>() {
                            @Override
                            public void accept(String[] failed) {
                                persistFailed(failed);
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String[]>() {
                            @Override
                            public void accept(String[] failed) {
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        },
                        new Action() {
                            @Override
                            public void run() {
                                if (failedTrackers.size() > 0) {
                                    reportFailedTrackers();
                                }
                            }
                        });
    }

    private void reportTracker(final String trackerUrl) {
        // The request runs on SdkSchedulers.network(), and the response or error is handled on the
        // main thread.
        Single.fromCallable(ValueSource.get(trackerUrl, null))
                .subscribeOn(SdkSchedulers.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<HttpClient.HttpResponse<String>>() {
                            @Override
                            public void accept(HttpClient.HttpResponse<String> response) {
                                // Any 2xx counts as success. 3xx and 4xx are dropped without
                                // retry or listener call. Anything else counts as a failure.
                                if (response.code / 100 == 2) {
                                    removeFailed(trackerUrl);
                                    notifySucceeded(trackerUrl);
                                } else if (response.code / 100 == 3
                                        || response.code / 100 == 4) {
                                    removeFailed(trackerUrl);
                                } else {
                                    addFailed(trackerUrl);
                                    notifyFailed(trackerUrl);
                                }
                            }
                        },
                        e -> onReportError(trackerUrl, e));
    }

    private void notifySucceeded(String trackerUrl) {
        for (TrackerListener l : listeners.toArray(new TrackerListener[0])) {
            l.onSucceeded(trackerUrl);
        }
    }

    /**
     * Returns whatever ObjectStore holds under the same key that persistFailed writes to; the
     * constructor treats null as nothing saved.
     */
    private String[] loadPersistedFailed() {
        String[] failed =
                ObjectStore.load(
                        FenreRiaSdk.getInstance().getApplication(),
                        "fenreria.report_failed_trackers",
                        String[].class);
        return failed;
    }

    /**
     * Empties the list on the main thread, then saves an empty array on the io thread so a restart
     * does not retry the same URLs.
     */
    private void clearFailed() {
        Observable.create(
                        new ObservableOnSubscribe<String[]>() {
                            @Override
                            public void subscribe(ObservableEmitter<String[]> emitter) {
                                failedTrackers.clear();
                                emitter.onNext(new String[0]);
                                emitter.onComplete();
                            }
                        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(
                        new Consumer<String[]>() {
                            @Override
                            public void accept(String[] empty) {
                                persistFailed(empty);
                            }
                        });
    }

    /**
     * A URL already in the list is ignored: nothing is emitted and nothing is saved, so duplicates
     * never enter the list.
     */
    private void addFailed(String trackerUrl) {
        Observable.create(
                        new ObservableOnSubscribe<String[]>() {
                            @Override
                            public void subscribe(ObservableEmitter<String[]> emitter) {
                                if (!failedTrackers.contains(trackerUrl)) {
                                    failedTrackers.add(trackerUrl);
                                    emitter.onNext(
                                            failedTrackers.toArray(
                                                    new String[failedTrackers.size()]));
                                    emitter.onComplete();
                                }
                            }
                        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(
                        new Consumer<String[]>() {
                            @Override
                            public void accept(String[] failedTrackers) {
                                persistFailed(failedTrackers);
                            }
                        });
    }

    public boolean isTracked(String trackerUrl) {
        return cachedTrackers.contains(trackerUrl);
    }

    /**
     * Copies the list before clearing it, so the set of URLs to retry is fixed even though
     * clearFailed empties the list. URLs that fail again are added back by the response handler.
     */
    public void reportFailedTrackers() {
        if (failedTrackers.size() == 0) {
            return;
        }
        String[] failed = failedTrackers.toArray(new String[0]);
        clearFailed();
        reportTrackers(failed);
    }

    public void reportTrackers(String[] trackerUrls) {
        for (String tracker : trackerUrls) {
            if (isTracked(tracker) && !isFailed(tracker)) {
                // Already sent: nothing to do.
            } else if (!URLUtil.isNetworkUrl(tracker)) {
                Logger2.logError(logTag, "invalid tracker: " + tracker);
            } else {
                addToCache(tracker);
                reportTracker(tracker);
            }
        }
    }

    public boolean isFailed(String trackerUrl) {
        return failedTrackers.contains(trackerUrl);
    }

    public interface TrackerListener {
        void onSucceeded(String trackerUrl);

        void onFailed(String trackerUrl);
    }
}

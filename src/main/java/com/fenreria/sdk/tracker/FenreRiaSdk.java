/*
 * Process-wide entry point. The first initialize call stores the Application, installs an
 * ActivityTracker whose background event flushes and pauses EventLogger, and starts an
 * SdkInitializer. When the initializer reports completion, initialized is set, PostInitTask runs,
 * and the pending init callbacks are posted to the main looper. Later initialize calls only queue
 * their callback through addCallback. Loading the class also calls Registry.getInstance() from the
 * static block.
 */
package com.fenreria.sdk.tracker;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenreria.sdk.PostInitTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;

public class FenreRiaSdk {
  private static final SdkConfig config = SdkConfig.getInstance();
  /**
   * Callbacks registered through addCallback before initialization ends. Guarded by this
   * instance's lock.
   */
  private final List<InitCallback2> callbacks = new LinkedList<>();
  private Application application;
  private SdkInitializer initializer;
  private ActivityTracker activityTracker;
  private final ForegroundListener backgroundFlushListener =
      new ForegroundListener() {
        @Override
        public void onForeground() {}

        @Override
        public void onBackground() {
          com.fenreria.sdk.EventLogger.flush();
          com.fenreria.sdk.EventLogger.pause();
        }
      };
  private String processName;
  private boolean customUserIdSet;
  private String pendingUid;
  private InitCallback2 initCallback;

  private FenreRiaSdk() {}

  /**
   * The class lock makes the application-null check and setup one atomic step, so concurrent first
   * calls cannot both run setup.
   */
  public static void initialize(Application application, AdRequest init, InitCallback2 callback) {
    synchronized (FenreRiaSdk.class) {
      if (getInstance().application == null) {
        getInstance().setup(application, init, callback);
      } else {
        Logger2.logError("FenreRia", "don't repeat initialize!");
        getInstance().addCallback(callback);
      }
    }
  }

  public static FenreRiaSdk getInstance() {
    return SdkHolder.instance;
  }

  public static String getVersion() {
    return "0.14.5";
  }

  /**
   * initCallback runs once, first. The rest run from a snapshot and are removed, so a callback may
   * add or remove callbacks safely. The snapshot is taken under the lock addCallback holds, so a
   * callback added from another thread is either in it or runs at once in addCallback.
   */
  private void runPendingCallbacks() {
    InitCallback2 cb = initCallback;
    if (cb != null) {
      cb.onInitialized();
      initCallback = null;
    }
    InitCallback2[] pending;
    synchronized (this) {
      pending = callbacks.toArray(new InitCallback2[0]);
    }
    for (InitCallback2 c : pending) {
      c.onInitialized();
      removeCallback(c);
    }
  }

  private void setup(Application application, AdRequest init, InitCallback2 callback) {
    this.application = application;
    initCallback = callback;
    // A uid stored in pendingUid before setup is applied here. The same check repeats after
    // initialization completes.
    if (!TextUtils.isEmpty(pendingUid)) {
      UserId.setUid(application, pendingUid);
      pendingUid = null;
    }
    activityTracker = new ActivityTracker(application);
    application.registerActivityLifecycleCallbacks(activityTracker);
    activityTracker.addListener(backgroundFlushListener);
    initializer = new SdkInitializer(application, init, new InitCallback2() {
                    @Override
                    public void onInitialized() {
                        // initialized is volatile, so isInitialized on other threads sees the
                        // change.
                        initialized = true;
                        if (config.publisherFlag != null
                                && "1".equals(config.publisherFlag.toString())
                                && !customUserIdSet) {
                            Logger2.logError("FenreRia", "Please setCustomUserId.");
                        }
                        if (!TextUtils.isEmpty(pendingUid)) {
                            UserId.setUid(application, pendingUid);
                            pendingUid = null;
                        }
                        PostInitTask.getInstance(application.getApplicationContext()).run();
                        // Posting to the main looper makes every pending callback run on the main
                        // thread, whatever thread reported completion.
                        new Handler(Looper.getMainLooper()).post(FenreRiaSdk.this::runPendingCallbacks);
                    }
                });
    initializer.start(activityTracker);
  }

  public static boolean isInitialized() {
    return getInstance().isReady();
  }

  /**
   * Reads the first line of /proc/<pid>/cmdline. Any failure returns null, which leaves
   * processName unset so the next getProcessName call tries again.
   */
  private static String readProcessName() {
    try {
      File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
      BufferedReader reader = new BufferedReader(new FileReader(file));
      String processName = reader.readLine().trim();
      reader.close();
      return processName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private boolean isReady() {
    return initialized;
  }
  private volatile boolean initialized;

  /**
   * Has effect only before initialization finishes. SdkInitializer.resumeSdk in turn reloads
   * config only after its own async start-up step has run.
   */
  public void resume() {
    if (!initialized) {
      SdkInitializer i = initializer;
      if (i != null) {
        i.resumeSdk();
      }
    }
  }

  public String getProcessName() {
    if (processName == null) {
      // API 28 added Application.getProcessName. Older releases fall back to reading /proc. The
      // result is cached in processName.
      if (Build.VERSION.SDK_INT >= 28) {
        processName = Application.getProcessName();
      } else {
        processName = readProcessName();
      }
    }
    return processName;
  }

  public synchronized void removeCallback(InitCallback2 callback) {
    callbacks.remove(callback);
  }

  @Nullable
  public ActivityTracker getActivityTracker() {
    return activityTracker;
  }

  /**
   * Passing the same object as initCallback clears initCallback, so that callback runs only once,
   * either at once or from the list. After initialization the callback runs right away on the
   * caller's thread.
   */
  public synchronized void addCallback(InitCallback2 cb) {
    if (cb == initCallback) {
      initCallback = null;
    }
    if (isInitialized()) {
      cb.onInitialized();
    } else {
      callbacks.add(cb);
    }
  }

  @Nullable
  public Context getContext() {
    if (application != null) {
      return application.getApplicationContext();
    }
    return null;
  }

  @Nullable
  public Application getApplication() {
    return application;
  }

  private static class SdkHolder {
    private static final FenreRiaSdk instance = new FenreRiaSdk();
  }

  static {
    Registry.getInstance();
  }
}

/*
 * Holds the one process-wide ad core. A Builder fills a Config, and initialize turns it into a new
 * instance. That instance keeps the application context, creates its AdxManager (which reads the
 * kept config) and starts the config fetch. getAdTool returns null until initialize has run, and a
 * second initialize replaces the instance. The getters for channel, report engine and controller
 * read the Config live.
 */
package com.ixnovio.adx.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The ad-exchange core: set up once through initialize, then reached with getAdTool().
 */
public class AdTool {
    private static volatile AdTool adTool;

    private final Config config;
    private final Context context;
    private final AdxManager adxManager;

    private AdTool(Config config) {
        this.config = config;
        // Config.context must be set before initialize because it is dereferenced here; only the
        // application context is kept, so an Activity passed in is not held.
        this.context = config.context.getApplicationContext();
        this.adxManager = new AdxManager(context);
    }

    /** What the Builder collects. */
    public static class Config {
        boolean debug;
        String channel;
        Context context;
        ReportEngine reportEngine;
        UnionCustomController unionCustomController;
        boolean multiProcess;
    }

    public static class Builder {
        private final Config config = new Config();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setReportEngine(ReportEngine reportEngine) {
            config.reportEngine = reportEngine;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController controller) {
            config.unionCustomController = controller;
            return this;
        }

        public Builder supportMultiProcess(boolean multiProcess) {
            config.multiProcess = multiProcess;
            return this;
        }

        /**
         * Returns the builder's own Config, not a copy, so setter calls after build still change
         * what AdTool reads.
         */
        public Config build() {
            return config;
        }
    }

    /**
     * Sets the core up and loads the ad config: configBack.onSuccess() runs on the main thread
     * once a config, fresh or kept from an earlier start, is in hand.
     */
    public static void initialize(Config config, AdxHelper.ConfigBack configBack) {
        synchronized (AdTool.class) {
            adTool = new AdTool(config);
        }
        // Only the assignment is locked; the config fetch starts after it, and its callback comes
        // later on the main thread.
        adTool.adxManager.loadConfig(configBack);
    }

    public static AdTool getAdTool() {
        return adTool;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public Context getContext() {
        return context;
    }

    public String getChannel() {
        return config.channel;
    }

    public ReportEngine getReportEngine() {
        return config.reportEngine;
    }

    public UnionCustomController getUnionCustomController() {
        return config.unionCustomController;
    }

    /** An id made once per install and kept. */
    public String getDeviceId() {
        // The id lives in the SpHelper.NAME preferences under "device_id". The first call makes a
        // random UUID and writes it with apply, so the write finishes in the background while the
        // id is returned at once.
        SharedPreferences sp = context.getSharedPreferences(SpHelper.NAME, Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}

/*
 * Robolectric test of the FenreRia SDK's start through AppActivity against a local FenreRiaServer.
 * The config request carries the app and slot ids. After the start, moving the activity to the
 * background posts the kept events as one signed batch.
 */
package com.fenreria.sdk.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.fenreria.sdk.HashUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.BaseApplication;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.FenreRiaServer;
import standin.StandInServer;
import testutil.Wait;

/**
 * The FenreRia SDK as BaseApplication starts it: config, then the event log. Against the stand-in FenreRia server; a class each, as the SDK keeps process-wide state.
 */
@RunWith(RobolectricTestRunner.class)
public class FenreRiaStartTest {
    private FenreRiaServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startLoadsConfigThenEventLogPostsSignedBatchOnBackground() throws Exception {
        server = new FenreRiaServer();
        // setup creates, starts and resumes the activity; the controller is kept so that the test
        // can later pause and stop it.
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        Wait.until(FenreRiaSdk::isInitialized, 10000);

        StandInServer.Request config = server.requests("/config").get(0);
        // These ids come from the fenreria_app_id and fenreria_slot_id strings that
        // BaseApplication passes to initialize.
        assertTrue(config.query.contains("app_id=luckymarket"));
        assertTrue(config.query.contains("slot_id=lm-main"));
        assertEquals("u-1001", UserId.getUid(BaseApplication.getContext()));
        assertEquals(5, SdkConfig.getInstance().interstitialSkipTime);
        assertEquals("0.14.5", SdkConfig.getInstance().sdkVersion);

        // Going to the background flushes the kept events (the start's sdkInitialization).
        app.pause().stop();
        Wait.until(() -> !server.requests("/log").isEmpty(), 10000);
        StandInServer.Request log = server.requests("/log").get(0);
        assertTrue(log.body.contains("\"event\":\"sdkInitialization\""));
        // The batch carries the log key and the uid, each checked as exact JSON text.
        assertTrue(log.body.contains("\"key\":\"lm-log-key\""));
        assertTrue(log.body.contains("\"uid\":\"u-1001\""));
        // The query is parsed under a placeholder host only to read its sign parameter.
        String sign = Uri.parse("http://h/?" + log.query).getQueryParameter("sign");
        // sign must equal HashUtil.hash of the exact body followed by "lm-log-secret", so any
        // change to the body's bytes gives a different sign.
        assertEquals(HashUtil.hash(log.body + "lm-log-secret"), sign);
    }
}

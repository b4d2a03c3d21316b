package com.fenreria.sdk.tracker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.BaseApplication;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.FenreRiaServer;
import testutil.Wait;

/**
 * The FenreRia SDK's start when the server is down at first. Against the stand-in FenreRia server; a class each, as the SDK keeps process-wide state.
 */
@RunWith(RobolectricTestRunner.class)
public class FenreRiaRetryTest {
    private FenreRiaServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void failedConfigIsRetriedAndFailureEventKeptUntilLogUrlKnown() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // No server: the first load fails and the retry waits 10 s.
        Wait.until(() -> SdkConfig.getInstance().osVersion != null, 10000);
        Wait.until(() -> ShadowLog.getLogsForTag("FenreRia-FenreRia").stream().anyMatch(l -> l.msg.startsWith("init failed")), 10000);
        assertFalse(FenreRiaSdk.isInitialized());
        assertTrue(UserId.getUid(BaseApplication.getContext()).length() > 0);

        server = new FenreRiaServer();
        Wait.until(FenreRiaSdk::isInitialized, 20000);
        com.fenreria.sdk.EventLogger.flush();
        Wait.until(() -> !server.requests("/log").isEmpty(), 10000);
        String body = server.requests("/log").get(0).body;
        assertTrue(body.contains("\"success\":false"));
        assertTrue(body.contains("\"success\":true"));
    }
}

package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovio.union.sdk.KeyBehaviorReport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import standin.ExchangeServer;
import testutil.Wait;

/**
 * The key-behaviour switch off: neither AppsFlyer nor Adjust starts. A class of its own, as the
 * switch's state is process-wide.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyBehaviorOffTest {
    private ExchangeServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void switchOffStartsNeither() throws Exception {
        server = new ExchangeServer("adx-config.json", "adx-ads.json",
                new File("src/test/resources/adx/key-behavior-off.json").getAbsolutePath());
        ReportsAndHousekeepingTest.startAndShowReward();
        // KeyBehaviorReport logs the switch's answer once it has handled it.
        Wait.until(() -> ShadowLog.getLogsForTag("appsFlyer").stream().anyMatch(l -> l.msg.startsWith("isActive")), 10000);
        assertEquals("appsFlyer_sdk_not_init", KeyBehaviorReport.getAppsFlyerId());
        assertEquals("adjust_sdk_not_init", KeyBehaviorReport.getAdjustId());
        assertTrue(ShadowLog.getLogsForTag("Adjust").isEmpty() && ShadowLog.getLogsForTag("AppsFlyer").isEmpty());
    }
}

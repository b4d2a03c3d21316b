/*
 * Checks side effects of app start against ExchangeServer: ad event reports posted to /adx/report,
 * key-behaviour reporting through KeyBehaviorReport, package broadcasts, and the connection check
 * stored in union_pref. startAndShowReward is shared with KeyBehaviorOffTest and runs a full
 * reward show to its close, which produces the reports. reported matches report bodies as text, so
 * it depends on the exact JSON spacing the client sends.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.KeyBehaviorReport;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.cocos2dx.javascript.ads.AdManager2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.ExchangeServer;
import testutil.Wait;

/**
 * Event reports, key-behaviour reporting and housekeeping, as the app's start sets them going.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsAndHousekeepingTest {
    private ExchangeServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the app and shows a reward video to its close. */
    static AdLayerStartTest.Reward startAndShowReward() {
        // The reward is only requested after MBridgeSDKFactory reports initialized, and the method
        // returns as soon as any close callback is recorded.
        Robolectric.buildActivity(AppActivity.class).setup();
        Wait.until(MBridgeSDKFactory::isInitialized, 10000);
        AdLayerStartTest.Reward reward = new AdLayerStartTest.Reward();
        AdManager2.getInstance().showRewardVideo(reward, "extra", false);
        Wait.until(() -> reward.calls.stream().anyMatch(c -> c.startsWith("close")), 10000);
        return reward;
    }

    /**
     * Example: event ad_close with core false matches a body containing "event":"ad_close" and
     * "core":false.
     */
    private boolean reported(String event, boolean core) {
        return server.requests("/adx/report").stream().anyMatch(r ->
                r.body.contains("\"event\":\"" + event + "\"") && r.body.contains("\"core\":" + core));
    }

    @Test
    public void rewardShowReachesTheServerAsReports() throws Exception {
        server = new ExchangeServer();
        startAndShowReward();
        // All three reward events are reported with core false.
        Wait.until(() -> reported("ad_impress", false) && reported("ad_close", false)
                && reported("b_look_video_onadclose", false), 10000);
        // The impression also carries the reward slot id, as a JSON string.
        assertTrue(server.requests("/adx/report").stream().anyMatch(r ->
                r.body.contains("\"event\":\"ad_impress\"") && r.body.contains("\"slot_id\":\"2052100\"")));
    }

    @Test
    public void keyBehaviourOnStartsAppsFlyerAndAdjustAndSendsEvents() throws Exception {
        server = new ExchangeServer();
        startAndShowReward();
        // Both init events are reported with core true.
        Wait.until(() -> reported("initAdjust", true) && reported("initAppsFlyer", true), 10000);
        // getAppsFlyerId returns appsFlyer_sdk_not_init until AppsFlyer starts, so any other value
        // means it started.
        Wait.until(() -> !"appsFlyer_sdk_not_init".equals(KeyBehaviorReport.getAppsFlyerId()), 10000);
        assertNotNull(KeyBehaviorReport.getAdjustId());
        // The reward_show report carries event_source adjust, and each library then logs its own
        // event: Adjust with rs01tk, AppsFlyer with reward_show.
        Wait.until(() -> server.requests("/adx/report").stream().anyMatch(r -> r.body.contains("\"event\":\"reward_show\"")
                && r.body.contains("\"event_source\":\"adjust\"")), 10000);
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(l -> l.msg.equals("event rs01tk")));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.equals("event reward_show")));
    }

    @Test
    public void packageBroadcastReachesTheReceiver() {
        // No ExchangeServer is needed; the launch comes before the broadcast, which must log
        // exactly one InstalledReceiver line.
        Robolectric.buildActivity(AppActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.game")));
        Wait.until(() -> ShadowLog.getLogsForTag("InstalledReceiver").size() == 1, 5000);
    }

    @Test
    public void connectionCheckRecordsGoogleConnected() throws Exception {
        server = new ExchangeServer();
        Robolectric.buildActivity(AppActivity.class).setup();
        // Polls google_connected in union_pref, reading false while it is absent; exactly one
        // /generate_204 request must have been made.
        Wait.until(() -> AdTool.getAdTool().getContext().getSharedPreferences("union_pref", Context.MODE_PRIVATE)
                .getBoolean("google_connected", false), 10000);
        assertEquals(1, server.requests("/generate_204").size());
    }
}

/*
 * Robolectric tests of AdTool and AdxManager against a local ExchangeServer. The config is loaded,
 * kept, and reused when the server is gone. Source choice follows the config's weights. A loaded
 * feed ad reports its impression once its view is attached. initialize restarts AdTool with fixed
 * settings, and each applied config counts up configs.
 */
package com.ixnovio.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.ExchangeServer;
import testutil.Wait;

/**
 * The exchange core started as AdUnionTool starts it, against the stand-in exchange server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdToolTest {
    private ExchangeServer server;
    /**
     * Counts the callbacks that initialize hands to AdTool.initialize; the tests wait on it to
     * learn that a config has been applied.
     */
    private int configs;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Each call starts AdTool again with the same settings; the callback is the only sign that a
     * config arrived.
     */
    private void initialize() {
        AdTool.initialize(new AdTool.Builder()
                .setDebug(false)
                .setChannel("google")
                .setContext(RuntimeEnvironment.getApplication())
                .setReportEngine(null)
                .setUnionCustomController(null)
                .supportMultiProcess(false)
                .build(), () -> configs++);
    }

    @Test
    public void configLoadsAndIsKeptForAStartWithoutServer() throws Exception {
        // No server and nothing kept: no config, so nothing is configured.
        initialize();
        Wait.until(() -> ShadowLog.getLogsForTag("AdxManager").stream().anyMatch(l -> l.msg.startsWith("ad config not loaded")), 10000);
        assertEquals(0, configs);
        // With no config, chooseAdSource gives null for slot 2052100.
        assertNull(AdTool.getAdTool().getAdxManager().chooseAdSource(2052100));

        server = new ExchangeServer();
        initialize();
        Wait.until(() -> configs == 1, 10000);
        AdxManager manager = AdTool.getAdTool().getAdxManager();
        assertEquals("mtg", manager.chooseAdSource(2052100));
        List<String> backup = manager.getBackupSdkList("pgl");
        // Clearing the returned backup list must leave the manager's own list untouched, still
        // with 4 entries.
        backup.clear();
        assertEquals(4, manager.getBackupSdkList("pgl").size());

        // With the server stopped, the third start must fall back on the config kept from the
        // second start, so configs reaches 2.
        server.stop();
        server = null;
        initialize();
        Wait.until(() -> configs == 2, 10000);
        // The "mtg" entry holds the app id and key joined by '&'.
        assertEquals("mtg-app-8004&mtg-key-8004", AdTool.getAdTool().getAdxManager().getAppIds().get("mtg"));
    }

    @Test
    public void sourceChoiceFollowsWeights() {
        try {
            // This config file sets the weights that slot 900 chooses by.
            server = new ExchangeServer(new File("src/test/resources/adx/weights-config.json").getAbsolutePath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        initialize();
        Wait.until(() -> configs == 1, 10000);
        int pgl = 0;
        int mtg = 0;
        // Over 4000 choices, only "pgl" or "mtg" may come back; anything else fails the test.
        for (int i = 0; i < 4000; i++) {
            String source = AdTool.getAdTool().getAdxManager().chooseAdSource(900);
            if ("pgl".equals(source)) {
                pgl++;
            } else if ("mtg".equals(source)) {
                mtg++;
            } else {
                throw new AssertionError("chose " + source);
            }
        }
        // The bounds accept a pgl-to-mtg ratio strictly between 2 and 4; for example, 3000 to 1000
        // passes, and the margin absorbs random spread.
        assertTrue("pgl " + pgl + " mtg " + mtg, pgl > 2 * mtg && pgl < 4 * mtg);
    }

    @Test
    public void feedAdLoadsWithViewAndItsImpressionIsReported() throws Exception {
        server = new ExchangeServer();
        initialize();
        Wait.until(() -> configs == 1, 10000);
        List<LiquidFeedAd> loaded = new ArrayList<>();
        LiquidAdSlot slot = new LiquidAdSlot.Builder().setSlotId(2054000).build();
        // onError throws, so any load error fails the test.
        AdTool.getAdTool().getAdxManager().loadFeedAd(slot, new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onLoad(List<LiquidFeedAd> ads) {
                loaded.addAll(ads);
            }
        });
        Wait.until(() -> !loaded.isEmpty(), 10000);
        assertEquals("adx-feed-1", loaded.get(0).getUuid());
        View view = loaded.get(0).getView();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The view is attached to an activity's layout before the test waits for an "adx_impress"
        // report.
        container.addView(view);
        Wait.until(() -> server.requests("/adx/report").stream().anyMatch(r -> r.body.contains("adx_impress")), 10000);
        assertTrue(server.requests("/adx/report").get(0).body.contains("\"uuid\":\"adx-feed-1\""));
        // The ad's image is also fetched from the server.
        Wait.until(() -> !server.requests("/images/ad.png").isEmpty(), 10000);
    }
}

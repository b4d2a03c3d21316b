/*
 * Checks that each network source can serve the reward, forced and splash slots from end to end.
 * serve writes a generated config to a temp file, restarts ExchangeServer on it, launches
 * AppActivity, and waits until the exchange SDK picks the wanted source for slot 2052100.
 * showReward then calls AdManager2.showRewardVideo and reduces the recorded callbacks to the last
 * one plus the ad's source. Tests call serve several times in one process, so each call stops the
 * previous server and relies on a fresh launch to load the new config.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.inmobi.sdk.InMobiSdk;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;

import org.cocos2dx.javascript.ads.AdManager2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.ExchangeServer;
import testutil.Wait;

/**
 * Every network route from AdManager2: for each network, a config that gives the reward slot
 * (type 2), the forced slot (type 6, an interstitial) and the splash slot to it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRoutesTest {
    /**
     * Pairs of source code and unit id; adx has an empty unit id.
     */
    private static final String[][] NETWORKS = {
            {"pgl", "pgl-unit-1"}, {"mtg", "mtg-unit-1"}, {"mx", "mx-unit-1"}, {"bigo", "bigo-unit-1"},
            {"inmb", "1700000000001"}, {"is", "is-instance-1"}, {"vg", "vg-placement-1"},
            {"adc", "adc-zone-1"}, {"ut", "Rewarded_Android"}, {"adx", ""}};
    private ExchangeServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Serves a config that gives slots 2052100, 2056100 and 2053100 to source. */
    private void serve(String source, String unitId) throws Exception {
        // One source entry with weight 1 and cpm 5.0, and no extra config entries.
        serve(source, "[{\"source\":\"" + source + "\",\"unit_id\":\"" + unitId + "\",\"weight\":1,\"cpm\":5.0}]", "");
    }

    /** The same with the slots' sources, of which source is chosen, and more config entries. */
    private void serve(String source, String sources, String moreConfig) throws Exception {
        // The previous server is stopped before a new one starts, as loops call serve once per
        // network.
        if (server != null) {
            server.stop();
        }
        // app_ids covers only some networks, and the mtg and chartboost values join two parts with
        // &. All three slots share one sources array, and only the type 3 slot sets a timeout of
        // 5000.
        String config = "{\"code\":0,\"data\":{\"app_ids\":{\"pgl\":\"pgl-app-1\",\"bigo\":\"bigo-app-1\","
                + "\"inmb\":\"inmb-acc-1\",\"mtg\":\"mtg-app-1&mtg-key-1\",\"vg\":\"vg-app-1\",\"chartboost\":\"cb-1&cb-sig-1\"},"
                + "\"config\":{\"show_splash\":true" + moreConfig + "},\"slots\":["
                + "{\"slot_id\":2052100,\"slot_type\":2,\"sources\":" + sources + "},"
                + "{\"slot_id\":2056100,\"slot_type\":6,\"sources\":" + sources + "},"
                + "{\"slot_id\":2053100,\"slot_type\":3,\"timeout\":5000,\"sources\":" + sources + "}]}}";
        // Each source gets its own temp file, deleted when the JVM exits.
        File file = File.createTempFile("routes-" + source, ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), config);
        server = new ExchangeServer(file.getAbsolutePath());
        Robolectric.buildActivity(AppActivity.class).setup();
        // chooseAdSource returning the wanted source for the reward slot shows the new config has
        // replaced the old one.
        Wait.until(() -> source.equals(AdTool.getAdTool().getAdxManager().chooseAdSource(2052100)), 10000);
    }

    private String showReward(boolean force) {
        AdLayerStartTest.Reward reward = new AdLayerStartTest.Reward();
        AdManager2.getInstance().showRewardVideo(reward, "extra", force);
        Wait.until(() -> reward.calls.stream().anyMatch(c -> c.startsWith("close") || c.startsWith("error")), 10000);
        // Examples: a rewarded close from bigo gives "close extra true from bigo", and an error
        // with no ad gives "error extra from null".
        return reward.calls.get(reward.calls.size() - 1) + " from " + (reward.ad != null ? reward.ad.source() : null);
    }

    @Test
    public void everyNetworkShowsRewardAndInterstitialToClose() throws Exception {
        for (String[] network : NETWORKS) {
            serve(network[0], network[1]);
            assertEquals("close extra true from " + network[0], showReward(false));
            // force true goes through slot 2056100, the type 6 interstitial, and must also close
            // rewarded.
            assertEquals("close extra true from " + network[0], showReward(true));
        }
    }

    @Test
    public void unusableUnitEndsInAnErrorOrTheNextBackup() throws Exception {
        // inmb-unit-1 differs from the NETWORKS unit; once InMobi is initialized, the reward must
        // end in an error with no ad.
        serve("inmb", "inmb-unit-1");
        Wait.until(InMobiSdk::isSDKInitialized, 10000);
        assertEquals("error extra from null", showReward(false));
        // Vungle has no unit here; of the backups, one has no loader and IronSource shows.
        serve("vg", "[{\"source\":\"vg\",\"unit_id\":\"\",\"weight\":1},{\"source\":\"is\",\"unit_id\":\"is-instance-1\",\"weight\":0}]",
                ",\"backup_sdk\":{\"default\":[\"__sdk__gg\",\"__sdk__is\"]}");
        // The is entry has weight 0 yet serves the ad, reached through the backup_sdk list.
        assertEquals("close extra true from is", showReward(false));
    }

    @Test
    public void secondLoadOfAReadyIronSourceVideoReachesItsCaller() throws Exception {
        serve("is", "is-instance-1");
        List<String> calls = new ArrayList<>();
        // Loads for the same slot run one after the other, so the second finds an IronSource video
        // that is already ready.
        for (String caller : new String[]{"first", "second"}) {
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(2052100).setAdCount(1).build();
            AdManager.get().loadRewardVideoAd(slot, "", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                public void onError(int code, String message) { calls.add(caller + " error"); }
                public void onLoad(UnionRewardVideoAd ad) { calls.add(caller + " load"); }
            });
            // Waits for one answer per caller so far: 1 after "first", 2 after "second".
            Wait.until(() -> calls.size() == (caller.equals("first") ? 1 : 2), 10000);
        }
        assertEquals("[first load, second load]", calls.toString());
    }

    @Test
    public void splashNetworksShowASplashAd() throws Exception {
        for (String network : new String[]{"pgl", "mx", "bigo"}) {
            serve(network, network + "-splash-1");
            // Counts lines before this launch so that the check only looks at lines the launch
            // adds.
            int shown = ShadowLog.getLogsForTag("AppActivity").size();
            Robolectric.buildActivity(AppActivity.class).setup();
            Wait.until(() -> AppActivity.isSplashAdFinish, 10000);
            // The network name is the failure message; findFirst().get() throws if no "splash ad
            // shown" line followed.
            assertEquals(network, "splash ad shown", ShadowLog.getLogsForTag("AppActivity").stream()
                    .skip(shown).filter(l -> l.msg.equals("splash ad shown")).findFirst().get().msg);
        }
    }
}

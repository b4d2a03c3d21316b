/*
 * Checks the union SDK's static caches after the config loads: the waterfall reward cache, the
 * bidding cache and the two splash caches, each keyed by slot id as a Long. start points
 * ExchangeServer at a named JSON file and launches AppActivity. Tests then wait on cache contents,
 * network log tags and /adx/report bodies. losses and compared pull third_bidding_loss params out
 * of the reports, showing which unit and price each losing bidder was compared against.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toSet;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdManager;

import org.cocos2dx.javascript.ads.AdManager2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.Set;

import standin.ExchangeServer;
import testutil.Wait;

/**
 * The waterfall and bidding caches that preLoadWfVideoAd fills once the config loads, and the
 * reward served from them; the splash race of a bid and a waterfall layer.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallAndBiddingTest {
    private ExchangeServer server;

    @Before
    public void freshCaches() {
        // A fresh process: the mediation SDK's caches are process-wide.
        AdManager.cacheRewardVideoAd.clear();
        AdManager.cacheBiddingVideoAd.clear();
        AdManager.cacheSplashAd.clear();
        AdManager.cacheBiddingSplashAd.clear();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * There is no wait here; each test waits on the cache or config it needs.
     */
    private void start(String config) throws Exception {
        server = new ExchangeServer(new File("src/test/resources/adx/" + config).getAbsolutePath());
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * A non-forced reward, so slot 2052100; returns once a close callback is recorded.
     */
    private static AdLayerStartTest.Reward showReward() {
        AdLayerStartTest.Reward reward = new AdLayerStartTest.Reward();
        AdManager2.getInstance().showRewardVideo(reward, "extra", false);
        Wait.until(() -> reward.calls.stream().anyMatch(c -> c.startsWith("close")), 10000);
        return reward;
    }

    @Test
    public void failedLayerHandsOnAndTheRewardIsServedFromTheCache() throws Exception {
        start("waterfall-config.json");
        // The preload starts 5 s after the config loads; the first layer fails, the second fills.
        Wait.until(() -> AdManager.cacheRewardVideoAd.containsKey(2052100L)
                && !AdManager.cacheRewardVideoAd.get(2052100L).isEmpty(), 15000);
        // The first cached entry comes from vg, the layer that filled.
        assertEquals("vg", AdManager.cacheRewardVideoAd.get(2052100L).get(0).source());
        AdLayerStartTest.Reward reward = showReward();
        // The shown ad has the same source, so the reward was served from the cache.
        assertEquals("vg", reward.ad.source());
        assertTrue(reward.calls.contains("close extra true"));
    }

    @Test
    public void highestBidWinsAndTheOthersAreToldTheyLost() throws Exception {
        start("bidding-config.json");
        // Keys are Long; a plain 2052100 would box to Integer and never match. Both bids and a
        // waterfall ad must be cached before the loss checks.
        Wait.until(() -> AdManager.cacheBiddingVideoAd.containsKey(2052100L)
                && AdManager.cacheBiddingVideoAd.get(2052100L).size() == 2
                && AdManager.cacheRewardVideoAd.containsKey(2052100L)
                && !AdManager.cacheRewardVideoAd.get(2052100L).isEmpty(), 15000);
        // Mintegral's bids (3.0) lose to the best cached ad once the waterfall's retry pass ends.
        Wait.until(() -> ShadowLog.getLogsForTag("MBridge").stream().anyMatch(l -> l.msg.startsWith("loss")), 5000);
        // Exactly two losses, one for each mtg bid.
        assertEquals(2, ShadowLog.getLogsForTag("MBridge").stream().filter(l -> l.msg.startsWith("loss")).count());
        AdLayerStartTest.Reward reward = showReward();
        // bigo's bid is the one shown; Bigo then logs a win and PAG a loss.
        assertEquals("bigo", reward.ad.source());
        Wait.until(() -> ShadowLog.getLogsForTag("Bigo").stream().anyMatch(l -> l.msg.startsWith("win"))
                && ShadowLog.getLogsForTag("PAG").stream().anyMatch(l -> l.msg.startsWith("loss")), 5000);
        // The shown bid is cleaned out of the bidding cache.
        assertTrue(AdManager.cacheBiddingVideoAd.get(2052100L).stream().noneMatch(ad -> ad == reward.ad));
        // Each loss report names the winner's ad and the loser's own unit and price.
        Wait.until(() -> losses("pgl").size() == 1 && losses("mtg").size() == 2, 10000);
        // Example: the single pgl loss has source bigo, compare_unitId pgl-bid-1 and compare_cpm
        // 2.5.
        assertEquals("bigo", losses("pgl").get(0).get("source").getAsString());
        assertEquals("pgl-bid-1 2.5", compared(losses("pgl").get(0)));
        // Compared as a set because the two mtg reports may arrive in either order.
        assertEquals(Set.of("mtg-bid-1 3.0", "mtg-bid-2 3.0"), losses("mtg").stream().map(WaterfallAndBiddingTest::compared).collect(toSet()));
    }

    @Test
    public void waterfallSplashServesWhenTheBidFailsAndLeavesTheCache() throws Exception {
        start("splash-config.json");
        // The second launch, which shows the splash, waits until the splash slot's waterfall list
        // holds the pgl-splash-wf unit.
        Wait.until(() -> AdTool.getAdTool().getAdxManager().getWfSoList(2053100).stream()
                .anyMatch(wf -> "pgl-splash-wf".equals(wf.getUnitId())), 10000);
        Robolectric.buildActivity(AppActivity.class).setup();
        Wait.until(() -> AppActivity.isSplashAdFinish, 10000);
        assertTrue(ShadowLog.getLogsForTag("AppActivity").stream().anyMatch(l -> l.msg.equals("splash ad shown")));
        Wait.until(() -> server.requests("/adx/report").stream().anyMatch(r ->
                r.body.contains("\"event\":\"ad_impress\"") && r.body.contains("pgl-splash-wf")), 10000);
        // The shown Pangle ad is taken out of the waterfall cache.
        assertTrue(AdManager.cacheSplashAd.get(2053100L).isEmpty());
    }

    /**
     * Keeps the third_bidding_loss reports whose params name the given third_bidding_source, and
     * returns their params objects.
     */
    private List<JsonObject> losses(String source) {
        return server.requests("/adx/report").stream().map(r -> JsonParser.parseString(r.body).getAsJsonObject())
                .filter(r -> "third_bidding_loss".equals(r.get("event").getAsString()))
                .map(r -> r.getAsJsonObject("params"))
                .filter(p -> source.equals(p.get("third_bidding_source").getAsString()))
                .collect(toList());
    }

    /**
     * Joins the unit id and cpm with a space, for example "pgl-bid-1 2.5".
     */
    private static String compared(JsonObject params) {
        return params.get("compare_unitId").getAsString() + " " + params.get("compare_cpm").getAsString();
    }
}

package com.ixnovio.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.inmobi.sdk.InMobiSdk;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vungle.warren.Vungle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.ads.BigoAdSdk;
import standin.ExchangeServer;
import testutil.Wait;

/**
 * The mediation SDK set up as AdManager2 sets it up, against the stand-in exchange server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest {
    private ExchangeServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private Activity start() throws Exception {
        server = new ExchangeServer(new File("src/test/resources/adx/union-config.json").getAbsolutePath());
        AdUnionTool.initialize(new AdUnionTool.Builder()
                .setDebug(false)
                .setContext(RuntimeEnvironment.getApplication())
                .setAppKey("mx", "mx-key-1")
                .setAppKey("af", "af-key-1")
                .setAppKey("adjust", "adjust-key-1")
                .setAppKey("vg", "vg-app-1")
                .setAppKey("pgl", "pgl-app-1")
                .setChannel("google")
                .build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Wait.until(() -> PAGSdk.isInitSuccess() && BigoAdSdk.isInitialized() && InMobiSdk.isSDKInitialized()
                && MBridgeSDKFactory.isInitialized() && Vungle.isInitialized(), 10000);
        return activity;
    }

    @Test
    public void pangleRewardVideoLoadsAndShowsToCloseWithRewardVerified() throws Exception {
        Activity activity = start();
        List<UnionRewardVideoAd> loaded = new ArrayList<>();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(2052100).setAdCount(1).build();
        AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(slot, "extra", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                loaded.add(ad);
            }
        });
        Wait.until(() -> !loaded.isEmpty(), 10000);
        assertEquals("pgl", loaded.get(0).source());

        List<String> events = new ArrayList<>();
        loaded.get(0).setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdVideoBarClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onVideoError() { events.add("error"); }
            public void onRewardVerify(boolean verified, int amount, String name) { events.add("verify " + verified); }
            public void onSkippedVideo() { events.add("skip"); }
        });
        loaded.get(0).showRewardVideoAd(activity);
        Wait.until(() -> events.contains("close"), 10000);
        assertTrue(events.toString(), events.indexOf("show") < events.indexOf("verify true"));
        assertTrue(events.toString(), events.indexOf("verify true") < events.indexOf("close"));
    }

    @Test
    public void unknownSourceEndsIn60002() throws Exception {
        start();
        int[] code = {0};
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(2059999).setAdCount(1).build();
        AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(slot, "extra", new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int c, String msg) {
                code[0] = c;
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                throw new AssertionError("loaded");
            }
        });
        Wait.until(() -> code[0] != 0, 10000);
        assertEquals(60002, code[0]);
    }
}

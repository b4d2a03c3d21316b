/*
 * Starts AppActivity under Robolectric against a local ExchangeServer built from
 * union-config.json, then waits until the exchange SDK's AdTool reports app ids. It then asks the
 * union SDK's AdManager for a reward video on slot 2059999 and expects onError with code 60002.
 * The server field is set inside the test so that the @After hook can stop it.
 */
package com.ixnovio.union.sdk;

import static org.junit.Assert.assertEquals;

import com.ixnovio.adx.sdk.AdTool;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.ExchangeServer;
import testutil.Wait;

/**
 * The mediation SDK as AppActivity starts it, against the stand-in exchange server.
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

    @Test
    public void unknownSourceEndsIn60002() throws Exception {
        // The relative path is resolved against the working directory, so the test must run from
        // the module root.
        server = new ExchangeServer(new File("src/test/resources/adx/union-config.json").getAbsolutePath());
        Robolectric.buildActivity(AppActivity.class).setup();
        // App ids appearing is the sign that the exchange config has loaded, and the reward
        // request is only made after that.
        Wait.until(() -> AdTool.getAdTool().getAdxManager().getAppIds() != null, 10000);
        // A one-element array lets the anonymous listener hand the code back; 0 means no answer
        // yet, which the later wait polls for.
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

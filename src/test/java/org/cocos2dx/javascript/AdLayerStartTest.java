/*
 * Launches AppActivity against a local ExchangeServer and checks the ad layer's two entry points:
 * the splash phase flagged by AppActivity.isSplashAdFinish, and AdManager2.showRewardVideo. Reward
 * records each callback as text in order, so a test can compare the whole sequence at once.
 * NetworkRoutesTest, ReportsAndHousekeepingTest and WaterfallAndBiddingTest reuse Reward. Each
 * test builds its own server and tearDown stops it; the no-server test leaves the field null.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bylbyjcsc.luckymarket.R;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.cocos2dx.javascript.ads.AdManager2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.ads.BigoAdSdk;
import standin.ExchangeServer;
import testutil.Wait;

/**
 * The ad layer as AppActivity sets it going: splash and reward video, against the stand-in
 * exchange server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLayerStartTest {
    private ExchangeServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Callback recorder: calls keeps events in arrival order, and ad keeps the loaded ad so that
     * tests can read its slot id or source.
     */
    static class Reward implements AdManager2.RewardCallback {
        final List<String> calls = new ArrayList<>();
        UnionRewardVideoAd ad;

        public void onError(String extra) { calls.add("error " + extra); }
        public void onLoad(UnionRewardVideoAd ad) { this.ad = ad; calls.add("load"); }
        public void onShow(String extra) { calls.add("show " + extra); }
        public void onComplete(String extra) { calls.add("complete " + extra); }
        public void onClose(String extra, boolean rewarded) { calls.add("close " + extra + " " + rewarded); }
    }

    /**
     * setup drives the activity through create, start and resume, and the instance is returned for
     * view lookups.
     */
    private AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void startLoadsConfigAndNextLaunchShowsSplashInContainerThenEnds() throws Exception {
        server = new ExchangeServer();
        launch();
        // No config is kept yet: the splash phase ends at once, while the config loads.
        assertTrue(AppActivity.isSplashAdFinish);
        Wait.until(BigoAdSdk::isInitialized, 10000);
        // Exactly one config request so far, so the first launch fetched the config once.
        assertEquals(1, server.requests("/adx/config").size());

        // This is the second launch in the same process, now with the config kept from the first,
        // so a splash ad is expected in splash_container.
        AppActivity activity = launch();
        ViewGroup container = activity.findViewById(R.id.splash_container);
        Wait.until(() -> AppActivity.isSplashAdFinish, 10000);
        // One child remains but the container is GONE: the splash view was added, and the phase
        // then ended and hid it.
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        // The impression report for the bigo splash unit can arrive after the flag flips, so it
        // gets its own wait.
        Wait.until(() -> server.requests("/adx/report").stream().anyMatch(r ->
                r.body.contains("\"event\":\"ad_impress\"") && r.body.contains("bigo-splash-1")), 10000);
    }

    @Test
    public void rewardVideoLoadsShowsCompletesAndClosesRewarded() throws Exception {
        server = new ExchangeServer();
        launch();
        // The reward is only requested once MBridgeSDKFactory reports itself initialized.
        Wait.until(MBridgeSDKFactory::isInitialized, 10000);

        Reward reward = new Reward();
        AdManager2.getInstance().showRewardVideo(reward, "extra", false);
        Wait.until(() -> reward.calls.stream().anyMatch(c -> c.startsWith("close")), 10000);
        // Full order: load, then show, complete and close with rewarded true, each carrying the
        // extra that was passed in.
        assertEquals("[load, show extra, complete extra, close extra true]", reward.calls.toString());
        // A non-forced request is served on slot 2052100.
        assertEquals(2052100, reward.ad.getAdInfo().slotId);
    }

    @Test
    public void forcedRewardRequestsTheForcedSlot() throws Exception {
        server = new ExchangeServer();
        launch();
        // Waiting for app ids is enough here, because this test only needs the ad to load, not to
        // close.
        Wait.until(() -> AdTool.getAdTool().getAdxManager().getAppIds() != null, 10000);

        Reward reward = new Reward();
        AdManager2.getInstance().showRewardVideo(reward, "extra", true);
        Wait.until(() -> reward.ad != null, 10000);
        // Passing force true switches the request to slot 2056100.
        assertEquals(2056100, reward.ad.getAdInfo().slotId);
    }

    @Test
    public void rewardWithoutServerOrKeptConfigEndsInError() {
        // With no ExchangeServer and no config kept from an earlier launch, the only callback is
        // onError with the extra.
        launch();
        Reward reward = new Reward();
        AdManager2.getInstance().showRewardVideo(reward, "extra", false);
        Wait.until(() -> !reward.calls.isEmpty(), 10000);
        assertEquals("[error extra]", reward.calls.toString());
    }
}

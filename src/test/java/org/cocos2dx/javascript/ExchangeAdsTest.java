/*
 * Exercises the exchange's own ad formats through AdManager2 and the union SDK's AdManager, after
 * a common start that waits for the exchange's app ids. Feed and draw-video fetches are tracked by
 * counting matching UAD_LOG lines with logged, because those loads feed a cache as well as
 * answering callers. The draw-video test pins down the cache contract: a call on an empty cache
 * errors, and the fetched ad waits for the next call. An exchange serving an empty ads file must
 * end in the caller's onError.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionDrawVideoAd;
import com.ixnovio.union.sdk.UnionFeedAd;

import org.cocos2dx.javascript.ads.AdManager2;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.ExchangeServer;
import testutil.Wait;

/**
 * The exchange's own ads (source "adx"): feed, banner, draw video and reward video.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeAdsTest {
    private ExchangeServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The server is stored before launching so that tearDown can stop it even if the launch or the
     * wait fails. The wait makes every test begin with the exchange config loaded.
     */
    private AppActivity start(ExchangeServer exchange) {
        server = exchange;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Wait.until(() -> AdTool.getAdTool().getAdxManager().getAppIds() != null, 10000);
        return activity;
    }

    @Test
    public void feedAdsLoadWithTheirView() throws Exception {
        start(new ExchangeServer());
        AdManager2.getInstance().preloadFeedAd();
        // The preload's two answers: one for the cache, one for the async load.
        Wait.until(() -> logged("请求Liquid信息流广告成功") == 2, 10000);
        UnionFeedAd[] loaded = {null};
        // loadFeedAd3 answers twice: it returns an ad at once, whose view must already exist, and
        // later passes another to onFeedLoad.
        UnionFeedAd ad = AdManager2.getInstance().loadFeedAd3(new AdManager2.FeedCallback() {
            public void onFeedFail() { throw new AssertionError("feed failed"); }
            public void onFeedLoad(UnionFeedAd ad) { loaded[0] = ad; }
        });
        assertNotNull(ad.getView());
        Wait.until(() -> loaded[0] != null, 10000);
        assertNotNull(loaded[0].getView());
    }

    @Test
    public void bannerAdsLoadWithTheirView() throws Exception {
        AppActivity activity = start(new ExchangeServer());
        // The banner preload runs first; loadBannerAd2 with 300 and 0 must then end in
        // onBannerLoad with a view.
        AdManager2.getInstance().preloadBannerAd(activity);
        UnionBannerAd[] loaded = {null};
        AdManager2.getInstance().loadBannerAd2(300, 0, new AdManager2.BannerCallback() {
            public void onBannerFail() { throw new AssertionError("banner failed"); }
            public void onBannerLoad(UnionBannerAd ad) { loaded[0] = ad; }
        });
        Wait.until(() -> loaded[0] != null, 10000);
        assertNotNull(loaded[0].getView());
    }

    @Test
    public void drawVideoAnswersOncePerCallAndServesFromTheCache() throws Exception {
        start(new ExchangeServer());
        List<String> calls = new ArrayList<>();
        List<UnionDrawVideoAd> loaded = new ArrayList<>();
        // The same slot and listener serve both calls, so the second call is answered from what
        // the first one fetched.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(2057100).setAdCount(1).build();
        UnionDrawVideoAd.UnionDrawVideoAdListener listener = new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onError(int code, String msg) { calls.add("error " + code); }
            public void onLoad(List<UnionDrawVideoAd> ads) { calls.add("load " + ads.size()); loaded.addAll(ads); }
        };
        // An empty cache answers with an error; the refill goes to the cache, not to the caller.
        AdUnionTool.getAdTool().getAdManager().loadDrawVideoAd(slot, listener);
        // A count of 1 means the refill started by the first call has arrived.
        Wait.until(() -> logged("请求Liquid视频流流广告成功") == 1, 10000);
        // The first call's only answer is error -1.
        assertEquals("[error -1]", calls.toString());
        calls.clear();
        AdUnionTool.getAdTool().getAdManager().loadDrawVideoAd(slot, listener);
        // A count of 2 shows the second call also fetched, while its own answer came from the
        // cache.
        Wait.until(() -> logged("请求Liquid视频流流广告成功") == 2, 10000);
        // Exactly one load callback carrying one ad.
        assertEquals("[load 1]", calls.toString());
        UnionDrawVideoAd ad = loaded.get(0);
        assertNotNull(ad.getDrawView());
        // The cached ad reports a duration of 15.0, compared with zero tolerance.
        assertEquals(15.0, ad.getVideoDuration(), 0);
        boolean[] rendered = {false};
        // rendered is checked right after this call, so the listener must be called back
        // synchronously with the ad's own draw view.
        ad.setInteractionListener((view, width, height) -> rendered[0] = view == ad.getDrawView());
        assertTrue(rendered[0]);
    }

    /** Ads the exchange has handed over, as the mediation's loader logs them. */
    private static long logged(String start) {
        // ShadowLog keeps lines for the whole test, so counts grow across calls within one test,
        // as the 1-then-2 waits rely on.
        return ShadowLog.getLogsForTag("UAD_LOG").stream().filter(l -> l.msg.startsWith(start)).count();
    }

    @Test
    public void emptyAnswerEndsInTheCallersError() throws Exception {
        // Config and key-behaviour files are given by name, and the ads file by absolute path to
        // empty-ads.json.
        start(new ExchangeServer("adx-config.json", new File("src/test/resources/adx/empty-ads.json").getAbsolutePath(), "adx-key-behavior.json"));
        int[] code = {0};
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(2057100).setAdCount(1).build();
        // The async variant with an empty ads answer ends in onError with -1, the same code as the
        // empty-cache call.
        AdUnionTool.getAdTool().getAdManager().loadDrawVideoAdAsync(slot, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            public void onError(int c, String msg) { code[0] = c; }
            public void onLoad(List<UnionDrawVideoAd> ads) { throw new AssertionError("loaded"); }
        });
        Wait.until(() -> code[0] != 0, 10000);
        assertEquals(-1, code[0]);
    }
}

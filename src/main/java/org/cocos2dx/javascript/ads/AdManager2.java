/*
 * Drives the ad SDK for the game. initAdSdk picks a set of slot ids and initializes AdUnionTool;
 * after that, the preload and load methods fetch banner and feed ads, showRewardVideo requests a
 * reward video, and the static splash methods request a splash ad. Banner and feed loads first try
 * a synchronous SDK load. If that fails they start an asynchronous request whose result reaches
 * the callback later, while the method returns whatever usable ad is already cached. Slot ids are
 * static fields shared by every caller, while caches, the last ad and the current slot live on the
 * singleton from getInstance. Reward video results go to RewardVideoListener2 and from there to
 * RewardInteractionListener.
 */
package org.cocos2dx.javascript.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bylbyjcsc.luckymarket.R;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.UnionCustomController;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.KeyBehaviorReport;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionBannerAd;
import com.ixnovio.union.sdk.UnionFeedAd;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.UnionSplashAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.BaseApplication;
import org.cocos2dx.javascript.JavaScriptHelper;
import org.cocos2dx.javascript.analytics.event.EventTracker;
import org.cocos2dx.javascript.box.utils.ActivityReporter;
import org.cocos2dx.javascript.box.utils.AdLogger;
import org.cocos2dx.javascript.box.utils.AppContextHolder;
import org.cocos2dx.javascript.box.utils.AppKeyProvider;
import org.cocos2dx.javascript.box.utils.AppKeys;
import org.cocos2dx.javascript.box.utils.ScreenUtils;
import org.cocos2dx.javascript.box.utils.TaskRunner;

public class AdManager2 {

    /**
     * Every feed ad obtained by loadFeedAd4 or loadFeedAd3 is appended here. Entries are removed
     * only when initAdSdk clears the list, so the scan at the end of those methods can return an
     * ad that an earlier call already handed out.
     */
    private List<UnionFeedAd> feedAdCache = new ArrayList<>();
    private List<UnionBannerAd> bannerAdCache = new ArrayList<>();
    /**
     * Most recent banner ad, set by a synchronous load or by an async result whose first ad has a
     * view. loadBannerAd2 returns it, and passes it to onBannerLoad, when nothing else is found.
     */
    private UnionBannerAd bannerAd;
    /**
     * Created lazily by getInstance; the reward listeners read currentSlotId from this same
     * object.
     */
    private static AdManager2 instance;
    /**
     * Slot chosen by the latest showRewardVideo call. The reward listeners read it when building
     * event properties, so it reflects the newest request rather than the ad that fires the event.
     */
    public int currentSlotId;
    /**
     * Default ids, kept until initAdSdk replaces them. Loaders read them through the static
     * getters at request time, so any change applies to the next request.
     */
    public static int rewardSlotId = 1046100;
    public static int splashSlotId = 1043100;
    /**
     * Set in only one branch of initAdSdk; otherwise it stays null.
     */
    public static String slotIdText;

    public static int bannerSlotId = 1048100;
    public static int rewardNormalSlotId = 1042100;
    public static int feedSlotId = 1044000;
    public static int rewardForceSlotId = 1042102;

    /**
     * Slot for the synchronous feed load, built by preloadFeedAd. It is null until that method
     * runs past its isAdInit check.
     */
    private UnionAdSlot feedSlot;
    /**
     * Slot for the synchronous banner load, built by preloadBannerAd. It is null until then.
     */
    private UnionAdSlot bannerSlot;
    private UnionFeedAd feedAd;
    /**
     * Slot for the asynchronous feed fallback, rebuilt on every feed load that misses the
     * synchronous path.
     */
    private UnionAdSlot feedAsyncSlot;

    /**
     * Banner size derived in preloadBannerAd, where the height is recomputed from the width.
     */
    private int selfTotalWidth, selfTotalHeight;


    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    /**
     * 按约30%的概率上报一次当前activity
     */
    final void scheduleReport() {
        // Math.random()*10 truncated to int gives 0 to 9. Values 3 to 9 return early, so the
        // report runs for 0, 1 or 2, three cases in ten.
        int i = (int) (Math.random() * 10);
        if (i > 2) return;
        // The report runs as a separate task so the ad callback that triggers it is not held up.
        // It is skipped when no activity is current.
        TaskRunner.create("report", new Runnable() {
            @Override
            public void run() {
                Activity activity = AppContextHolder.getInstance().getActivity();
                if (activity != null) ActivityReporter.report(activity);
            }
        }).start();
    }

    public static int getBannerSlotId() {
        return bannerSlotId;
    }

    public static int getSplashSlotId() {
        return splashSlotId;
    }

    public static int getRewardSlotId() {
        return rewardSlotId;
    }

    public static int getFeedSlotId() {
        return feedSlotId;
    }


    /**
     * 预加载信息流广告
     */
    public void preloadFeedAd() {
        // Does nothing until AppActivity.isAdInit is set, so an early call leaves feedSlot null.
        if (!AppActivity.isAdInit)return;
        AdLogger.log("cyh", "mSelfTotalWidth " + selfTotalWidth + " mSelfTotalHeight " + selfTotalHeight );
        // Must run before loadFeedAd4 or loadFeedAd3 so their synchronous load has a slot: one ad,
        // express width 300, height 0, template 100.
        feedSlot = new UnionAdSlot.Builder()
                .setSlotId(AdManager2.getFeedSlotId())
                .setAdCount(1)
                .setExpressViewSize(300, 0)
                .setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE)
                .build();

        // Passes no callback, so this load only fills feedAdCache and feedAd.
        AdManager2.getInstance().loadFeedAd4(300, 0, null);
    }

    public void initAdSdk() {

        // Clearing the caches first means ads from before a re-initialization are never returned
        // by the cache scans.
        feedAdCache.clear();
        bannerAdCache.clear();
        // Each branch compares the fixed string "com.bylbyjcsc.luckymarket" with two package
        // names. Because the first argument never changes, only the branch whose pair contains
        // that same name matches. The fields then become banner 2058100, normal reward 2052100,
        // forced reward 2052102, feed 2054000, splash 2053100 and reward 2056100.
        if(TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bylbhjynl.bctyxxl")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.lucky.jelly")){
            bannerSlotId = 1588100;
            rewardNormalSlotId = 1582100;
            rewardForceSlotId = 1582102;
            feedSlotId= 1584000;
            splashSlotId = 1583100;
            rewardSlotId = 1586100;
        } else if(TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bylbwkxy.fruit")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bylbfly.crazyfruit")){
            bannerSlotId = 1718100;
            rewardNormalSlotId = 1712100;
            rewardForceSlotId = 1712102;
            feedSlotId= 1714000;
            splashSlotId = 1713100;
            rewardSlotId = 1716100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.hkyljz.fruitwincash")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.aycbypd.ballswinner")) {
            bannerSlotId = 1728100;
            rewardNormalSlotId = 1722100;
            rewardForceSlotId = 1722102;
            feedSlotId= 1724000;
            splashSlotId = 1723100;
            rewardSlotId = 1726100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.xgyljz.hwhcm")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.kthgm.kithou")) {
            bannerSlotId = 1698100;
            rewardNormalSlotId = 1692100;
            rewardForceSlotId = 1692102;
            feedSlotId= 1694000;
            splashSlotId = 1693100;
            rewardSlotId = 1696100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bcsztyhy.luckyfarm")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bylbaycjd.luckyfarm")) {
            bannerSlotId = 1708100;
            rewardNormalSlotId = 1702100;
            rewardForceSlotId = 1702102;
            feedSlotId= 1704000;
            splashSlotId = 1703100;
            rewardSlotId = 1706100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bclszygy.thinker")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bcacrfzx.richthinker")) {
            bannerSlotId = 1768100;
            rewardNormalSlotId = 1762100;
            rewardForceSlotId = 1762102;
            feedSlotId= 1764000;
            splashSlotId = 1763100;
            rewardSlotId = 1766100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.lsjymtcz.quiz")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.yydlsggj.moneyquiz")) {
            bannerSlotId = 1928100;
            rewardNormalSlotId = 1922100;
            rewardForceSlotId = 1922102;
            feedSlotId= 1924000;
            splashSlotId = 1923100;
            // The only branch that assigns slotIdText.
            slotIdText = "1929100";
            rewardSlotId = 1926100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.pipiu.fruitparadise")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.ildkk.fruitparadise")) {
            bannerSlotId = 1968100;
            rewardNormalSlotId = 1962100;
            rewardForceSlotId = 1962102;
            feedSlotId= 1964000;
            splashSlotId = 1963100;
            rewardSlotId = 1966100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.dedcdjdhzsj.shipquiz")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.csdlqctgzncd.scholarshipquiz")) {
            bannerSlotId = 1988100;
            rewardNormalSlotId = 1982100;
            rewardForceSlotId = 1982102;
            feedSlotId= 1984000;
            splashSlotId = 1983100;
            rewardSlotId = 1986100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.hkzyy.bangbang")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.zgyyxy.bangquiz")) {
            bannerSlotId = 1998100;
            rewardNormalSlotId = 1992100;
            rewardForceSlotId = 1992102;
            feedSlotId= 1994000;
            splashSlotId = 1993100;
            rewardSlotId = 1996100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bylbyjcsc.luckymarket")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bctyxmez.luckymarket")) {
            bannerSlotId = 2058100;
            rewardNormalSlotId = 2052100;
            rewardForceSlotId = 2052102;
            feedSlotId= 2054000;
            splashSlotId = 2053100;
            rewardSlotId = 2056100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bylbtcyxq.song")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.aycjdtcyxq.luckysong")) {
            bannerSlotId = 2158100;
            rewardNormalSlotId = 2152100;
            rewardForceSlotId = 2152102;
            feedSlotId= 2154000;
            splashSlotId = 2153100;
            rewardSlotId = 2156100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.hhgeflxc.word")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.jqsdxzlcc.luckyword")) {
            bannerSlotId = 2198100;
            rewardNormalSlotId = 2192100;
            rewardForceSlotId = 2192102;
            feedSlotId= 2194000;
            splashSlotId = 2193100;
            rewardSlotId = 2196100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bylbyqlya.luckykrestaurant")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.ytura.luckykrestaurant")) {
            bannerSlotId = 2238100;
            rewardNormalSlotId = 2232100;
            rewardForceSlotId = 2232102;
            feedSlotId= 2234000;
            splashSlotId = 2233100;
            rewardSlotId = 2236100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.tdjtrjdstj.picquiz")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.nksyydsc.luckypicquiz")) {
            bannerSlotId = 2288100;
            rewardNormalSlotId = 2282100;
            rewardForceSlotId = 2282102;
            feedSlotId= 2284000;
            splashSlotId = 2283100;
            rewardSlotId = 2286100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.ddaxc.eliminate")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.zldhxyx.luckpop")) {
            bannerSlotId = 2308100;
            rewardNormalSlotId = 2302100;
            rewardForceSlotId = 2302102;
            feedSlotId= 2304000;
            splashSlotId = 2303100;
            rewardSlotId = 2306100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.zsygcsbhha.marketmaster")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bylbytyspi.marketmaster")) {
            bannerSlotId = 2338100;
            rewardNormalSlotId = 2332100;
            rewardForceSlotId = 2332102;
            feedSlotId= 2334000;
            splashSlotId = 2333100;
            rewardSlotId = 2336100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.syqdyslnzqs.difference")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.flyszhclgjr.luckydifference")) {
            bannerSlotId = 2498100;
            rewardNormalSlotId = 2492100;
            rewardForceSlotId = 2492102;
            feedSlotId= 2494000;
            splashSlotId = 2493100;
            rewardSlotId = 2496100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.caplip.tycoon")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.waknsa.farmtycoon")) {
            bannerSlotId = 2478100;
            rewardNormalSlotId = 2472100;
            rewardForceSlotId = 2472102;
            feedSlotId= 2474000;
            splashSlotId = 2473100;
            rewardSlotId = 2476100;
        } else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.poplio.quiz")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.glyqshj.luckyquiz")) {
            bannerSlotId = 2478100;
            rewardNormalSlotId = 2462100;
            rewardForceSlotId = 2472102;
            feedSlotId= 2474000;
            splashSlotId = 2473100;
            rewardSlotId = 2466100;
        }

        else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.ywzqjyjy.master")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.gxngsknl.wordmaster")) {
            bannerSlotId = 2538100;
            rewardNormalSlotId = 2532100;
            rewardForceSlotId = 2532102;
            feedSlotId= 2534000;
            splashSlotId = 2533100;
            rewardSlotId = 2536100;
        }else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.puzzlebeta.luckypuzzle")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.puzzlerel.luckypuzzle")) {
            bannerSlotId = 2558100;
            rewardNormalSlotId = 2552100;
            rewardForceSlotId = 2552100;
            feedSlotId= 2554000;
            splashSlotId = 2553100;
            rewardSlotId = 2556100;
        }else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bylbhkzyy.farmyard")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.bylbmlf.happyfarmard")) {
            bannerSlotId = 2608100;
            rewardNormalSlotId = 2602100;
            rewardForceSlotId = 2602100;
            feedSlotId= 2604000;
            splashSlotId = 2603100;
            rewardSlotId = 2606100;
        }else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.pkljdang.fruits")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.qpwme.angryfruits")) {
            bannerSlotId = 2688100;
            rewardNormalSlotId = 2682100;
            rewardForceSlotId = 2682100;
            feedSlotId= 2684000;
            splashSlotId = 2683100;
            rewardSlotId = 2686100;
        }else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.dnbdfhcysxzt.puppies")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.wdndsbzqwlfh.mergepuppies")) {
            bannerSlotId = 2698100;
            rewardNormalSlotId = 2692100;
            rewardForceSlotId = 2692102;
            feedSlotId= 2694000;
            splashSlotId = 2693100;
            rewardSlotId = 2696100;
        }else if (TextUtils.equals("com.bylbyjcsc.luckymarket", "com.jzjkgy.newfarm")
                || TextUtils.equals("com.bylbyjcsc.luckymarket", "com.cljyyqy.cashfarm")) {
            bannerSlotId = 2738100;
            rewardNormalSlotId = 2732100;
            rewardForceSlotId = 2732102;
            feedSlotId= 2734000;
            splashSlotId = 2733100;
            rewardSlotId = 2736100;
        }



        // Slot ids are set above before this call, so any request made after initialization sees
        // them. The builder registers each network's key under its tag, the launcher icon and the
        // "google" channel. The controller lets the SDK fetch the Adjust id, country and AppsFlyer
        // id when it asks for them, not just once here.
        AdUnionTool.initialize(
                new AdUnionTool.Builder()
                        .setDebug( false )
                        .setContext( BaseApplication.getContext() )
                        .setAppKey( "mx", AppKeyProvider.getInstance().getAppKey() )
                        .setAppKey("af", AppKeys.getAfKey())
                        .setAppKey("adjust", AppKeys.getAdjustKey())
                        .setAppKey("vg", AppKeys.getVgKey())
                        .setAppKey("pgl", AppKeys.getPglKey())
                        .setAppKey("ut", AppKeys.getUtKey())
                        .setAppKey("is", AppKeys.getIsKey())
                        .setAppKey("adc", AppKeys.getAdcKey())
                        .setAppKey("fb", AppKeys.getFbKey())
                        .setAppIcon( R.mipmap.ic_launcher )
                        .setChannel("google" )
                        .setUnionCustomController(new UnionCustomController() {
                            @Override
                            public String getDevAdjustId() {
                                return KeyBehaviorReport.getAdjustId();
                            }

                            @Override
                            public String getDevAppsCountry() {
                                return JavaScriptHelper.getCurrentCountry();
                            }

                            @Override
                            public String getDevAppsflyId() {
                                return JavaScriptHelper.getAppsFlyerId();
                            }
                        })
                        .build()
        );
    }

    /**
     * Overwrites the banner slot for all later banner loads and returns the stored value.
     */
    public static int setBannerSlotId(int bannerSlotId) {
        AdManager2.bannerSlotId = bannerSlotId;
        return AdManager2.bannerSlotId;
    }

    /**
     * Receives the outcome of loadBannerAd2. onBannerLoad can receive null when the async result
     * has no ad with a view and no earlier banner was kept.
     */
    public interface BannerCallback {
        void onBannerFail();
        void onBannerLoad(UnionBannerAd ad);
    }

    /**
     * Used by loadNewSplashAd. onAdTimeOver fires both when the countdown ends and when the
     * request times out. onAdFail fires both on an SDK error and when splash display is switched
     * off.
     */
    public interface SplashCallback {
        void onAdShow();
        void onAdSkip();
        void onAdTimeOver();
        void onAdFail();
    }

    /**
     * extra is the string given to showRewardVideo, passed back unchanged. rewarded in onClose is
     * the last value reported by onRewardVerify, or false if none arrived.
     */
    public interface RewardCallback {
        void onError(String extra);
        void onLoad(UnionRewardVideoAd ad);
        void onShow(String extra);
        void onComplete(String extra);
        void onClose(String extra, boolean rewarded);
    }

    /**
     * onFeedFail fires only on an async error; an async result with an empty list calls neither
     * method.
     */
    public interface FeedCallback {
        void onFeedFail();
        void onFeedLoad(UnionFeedAd ad);
    }


    /**
     * 预加载banner广告
     */
    public void preloadBannerAd(Context context) {
        // Skipped until AppActivity.isAdInit is set, which leaves bannerSlot unset.
        if (!AppActivity.isAdInit) return;


        // Width is the screen width minus 40. The screen height read on the next line is replaced
        // right away.
        selfTotalWidth = ScreenUtils.getScreenSize(context)[0]-40;
        selfTotalHeight = ScreenUtils.getScreenSize(context)[1];

        // Height keeps a 33:25 width-to-height ratio using integer division. For example, a
        // 1080-wide screen gives width 1040 and height 1040*25/33 = 787. The width is what the
        // slot and loadBannerAd2 receive as their first size argument.
        selfTotalHeight = selfTotalWidth*25/33;
        bannerSlot = new UnionAdSlot.Builder()
                .setSlotId(AdManager2.getBannerSlotId())
                .setAdCount(1)
                .setExpressViewSize(selfTotalWidth,0)
                .setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE)
                .build();


        // Passes no callback, so the result only fills bannerAdCache and bannerAd.
        AdManager2.getInstance().loadBannerAd2(selfTotalWidth,0,null);
    }

    /**
     * If the synchronous load succeeds, returns that ad at once. Otherwise it starts an async
     * fetch and returns the first cached banner with a view, or else bannerAd; the callback gets
     * the async outcome later.
     */
    public UnionBannerAd loadBannerAd2(int bw,int bh,BannerCallback callback) {
        // Uses bannerSlot from preloadBannerAd, so that method must have run first.
        bannerAd = AdUnionTool.getAdTool().getAdManager().loadBannerAd(bannerSlot);
        if (bannerAd != null) {
            Log.e("AdLiquid","banner广告预加载成功：");
            bannerAdCache.add(bannerAd);
            if (callback != null) {
                callback.onBannerLoad(bannerAd);
            }
            return bannerAd;
        }

        // The fallback slot uses bw as its express width, with height 0.
        UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(AdManager2.getBannerSlotId())
                .setAdCount(1)
                .setExpressViewSize(bw,0)
                .setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE)
                .build();
        AdUnionTool.getAdTool().getAdManager().fetchBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("AdLiquid","BannerView：i "+code + " s "+message );

                if (callback != null) {
                    callback.onBannerFail();
                }
            }

            @Override
            public void onLoad(List<UnionBannerAd> list) {
                Log.e("AdLiquid","BannerView：onLoad list "+list + " list.size()  "+list.size());

                // Only the first ad in the list is kept, and only if it has a view; otherwise
                // bannerAd keeps its earlier value.
                if (list != null && list.size() > 0) {
                    if (list.get(0).getView() != null) {
                        bannerAdCache.add(list.get(0));
                        bannerAd = list.get(0);
                    }
                }

                if (callback != null) {
                    callback.onBannerLoad(bannerAd);
                }

            }
        });
        // Runs right after the fetch starts, before its listener fires, so it can only return ads
        // cached by earlier calls. The cache is searched in insertion order.
        if(bannerAdCache!=null && bannerAdCache.size()>0 ){
            for (int i = 0; i <bannerAdCache.size() ; i++) {
                Log.e("AdLiquid","BannerView异步加载成功：cacheAdFeed.get(i).getView() "+ bannerAdCache.get(i).getView());

                if (bannerAdCache.get(i).getView() != null  ) {
                    return bannerAdCache.get(i);
                }
            }
        }
        return bannerAd;
    }


    /**
     * Same flow as loadBannerAd2 but for feed ads. It tries a synchronous load through feedSlot,
     * then an async request with a 300-wide slot. It then returns the newest cached ad with a view,
     * or else the last feedAd.
     */
    public UnionFeedAd loadFeedAd4(int ew, int eh, FeedCallback callback) {
        AdLogger.log("AdLiquid","showNativeAd");

        // feedSlot comes from preloadFeedAd.
        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(feedSlot);

        if (feedAd != null) {
            Log.e("AdLiquid","图文广告预加载成功：");
            feedAdCache.add(feedAd);
            if (callback != null) {
                callback.onFeedLoad(feedAd);
            }
            return feedAd;
        }
        feedAsyncSlot = new UnionAdSlot.Builder()
                .setSlotId(AdManager2.getFeedSlotId())
                .setAdCount(1)
                .setExpressViewSize(300, 0)
                .setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE)
                .build();

        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(feedAsyncSlot, new UnionFeedAd.UnionFeedAdListener(){
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFeedFail();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                // A null or empty list calls neither callback method.
                if (list != null && list.size() > 0) {
                    Log.e("AdLiquid","图文广告异步加载成功："+"list.size() "+ list.size());

                    if (list.get(0).getView() != null) {
                        feedAdCache.add(list.get(0));
                        feedAd = list.get(0);
                    }

                    if (callback != null) {
                        callback.onFeedLoad(feedAd);
                    }
                }
            }
        });


        // With an empty cache on a first call, the result is feedAd, which the failed synchronous
        // load has just set to null unless the async listener has already run. The cache is
        // searched newest first.
        if(feedAdCache.size()>0 ){
            for (int i = feedAdCache.size() - 1; i >= 0; i--) {
                Log.e("AdLiquid","图文广告异步加载成功："+"cacheAdFeed.get(i).getView() "+ feedAdCache.get(i).getView());

                if (feedAdCache.get(i).getView() != null  ) {
                    return feedAdCache.get(i);
                }
            }
        }
        return feedAd;
    }


    /**
     * Same as loadFeedAd4 but without size arguments; the async slot is 300 wide either way.
     */
    public UnionFeedAd loadFeedAd3( FeedCallback callback) {
        AdLogger.log("AdLiquid","showNativeAd");
        feedAd = AdUnionTool.getAdTool().getAdManager().loadFeedAd(feedSlot);
        if (feedAd != null) {
            Log.e("AdLiquid","图文广告预加载成功：");
            feedAdCache.add(feedAd);
            if (callback != null) {
                callback.onFeedLoad(feedAd);
            }
            return feedAd;
        }
        feedAsyncSlot = new UnionAdSlot.Builder()
                .setSlotId(AdManager2.getFeedSlotId())
                .setAdCount(1)
                .setExpressViewSize(300, 0)
                .setTemplate(UnionAdConstant.TEMPLATE_LARGE_IMAGE)
                .build();
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(feedAsyncSlot, new UnionFeedAd.UnionFeedAdListener(){
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onFeedFail();
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                if (list != null && list.size() > 0) {
                    Log.e("AdLiquid","图文广告异步加载成功："+"list.size() "+ list.size());

                    if (list.get(0).getView() != null) {
                        feedAdCache.add(list.get(0));
                        feedAd = list.get(0);
                    }

                    if (callback != null) {
                        callback.onFeedLoad(feedAd);
                    }
                }
            }
        });


        if(feedAdCache.size()>0 ){
            for (int i = feedAdCache.size() - 1; i >= 0; i--) {
                Log.e("AdLiquid","图文广告异步加载成功："+"cacheAdFeed.get(i).getView() "+ feedAdCache.get(i).getView());
                if (feedAdCache.get(i).getView() != null  ) {
                    return feedAdCache.get(i);
                }
            }
        }
        return feedAd;
    }


    public void showRewardVideo(RewardCallback callback, String extra, boolean force) {

        // Held in a one-element array so that RewardInteractionListener can set it in
        // onRewardVerify and onAdClose can read the same flag.
        final boolean[] rewarded = {false};
        currentSlotId = rewardNormalSlotId;
        EventTracker.track("b_show_reward_ad", null);
        // A normal show uses rewardNormalSlotId. A forced show first picks rewardForceSlotId, but
        // the next check replaces it with rewardSlotId, so with the ids from initAdSdk a forced
        // show requests 2056100.
        if (force) {
            currentSlotId = rewardForceSlotId;
        } else {
            currentSlotId = rewardNormalSlotId;
        }
        if (force) {
            currentSlotId = rewardSlotId;
        }
        // setIsForce passes the forced flag to the SDK; this slot carries no size.
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(currentSlotId)
                .setIsForce(force)
                .build();

        // Each call gets a new listener carrying its own callback, extra and flag. The ad is shown
        // from that listener's onLoad.
        AdUnionTool.getAdTool().getAdManager().loadRewardVideoAd(adSlot, "", new RewardVideoListener2(this,callback, extra, rewarded));
    }

    /**
     * 开屏广告：只构建广告位并查询超时配置，不发起请求
     */
    public static void loadSplashAd2(int adType,Activity activity, SplashCallback splashCallback) {
        // Builds a slot and reads a timeout but never calls splashCallback, so callers cannot wait
        // on it for a result.
        AdLogger.log("AdLiquid", "loadSplashAd 加载开屏广告");
        System.out.println("AdLiquid loadSplashAd 加载开屏广告");
        UnionAdSlot splashSlot = new UnionAdSlot.Builder()
                .setSlotId(adType)
                .build();
        // The timeout is read for splashSlotId, not for adType.
        long slotTimeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(AdManager2.getSplashSlotId());


    }

    /**
     * 加载开屏广告并在容器中展示
     */
    public static void loadNewSplashAd(int slotId, Activity activity,ViewGroup splashContainer, SplashCallback splashCallback) {
        AdLogger.log("AdLiquid", "loadNewSplashAd 加载新开屏广告");
        System.out.println("AdLiquid loadNewSplashAd 加载新开屏广告");
        // The slot uses the given slotId, while the timeout below is read for the shared
        // splashSlotId, so the two can differ.
        UnionAdSlot splashSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .build();

        long slotTimeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(AdManager2.getSplashSlotId());
        // When the ad exchange reports that splash should not show, no request is made and
        // onAdFail is called at once.
        boolean showSplash = AdTool.getAdTool().getAdxManager().isShowSplash();
        // Start time for show_cost_time, the milliseconds from this point until the ad is
        // displayed, tracked in onAdShow.
        long l1 = System.currentTimeMillis();
        if (showSplash) {
            AdUnionTool.getAdTool().getAdManager().loadSplashAd(splashSlot, new UnionSplashAd.UnionSplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    AdLogger.log("AdLiquid", code + ":" + message);
                    System.out.println("AdLiquid loadNewSplashAd " + code + ":" + message);
                    if (splashCallback != null) {
                        splashCallback.onAdFail();
                    }
                }

                @Override
                public void onLoad(UnionSplashAd unionSplashAd) {
                    // The interaction listener is attached before showSplashAD so that show, skip
                    // and countdown events reach the callback.
                    unionSplashAd.setInteractionListener(new UnionSplashAd.InteractionListener() {
                        @Override
                        public void onAdClick(View view) {
                            AdLogger.log("AdLiquid", "开屏广告点击");
                            System.out.println("AdLiquid 开屏广告点击");
                        }

                        @Override
                        public void onAdShow(View view) {
                            AdLogger.log("AdLiquid", "开屏广告展示");
                            System.out.println("AdLiquid loadNewSplashAd 开屏广告展示");
                            if (splashCallback != null) {
                                splashCallback.onAdShow();
                            }
                            System.out.println("AdLiquid 开屏广告展示");
                            HashMap<String, String> params = new HashMap<>();
                            params.put("show_cost_time", (System.currentTimeMillis() - l1) + "");
                            EventTracker.track("b_ad_splash", params);
                        }

                        @Override
                        public void onAdSkip() {
                            AdLogger.log("AdLiquid", "开屏广告跳过");
                            if (splashCallback != null) {
                                splashCallback.onAdSkip();
                            }
                        }

                        @Override
                        public void onAdTimeOver() {
                            AdLogger.log("AdLiquid", "开屏广告倒计时结束");
                            if (splashCallback != null) {
                                splashCallback.onAdTimeOver();
                            }
                        }
                    });
                    // An ad that loads after AppActivity.isSplashAdFinish is set is not shown, and
                    // no callback is called for it.
                    if (!AppActivity.isSplashAdFinish) {
                        unionSplashAd.showSplashAD(activity, splashContainer);
                    }
                }

                @Override
                public void onTimeout() {

                    // A request timeout is reported as onAdTimeOver, the same signal as the
                    // countdown ending, so callers handle both as the end of the splash.
                    AdLogger.log("AdLiquid", "splash ad request timeout");
                    if (splashCallback != null) {
                        splashCallback.onAdTimeOver();
                    }
                }
            }, slotTimeout);
        } else {
            AdLogger.log("AdLiquid", "isShowSplash为false");
            if (splashCallback != null) {
                splashCallback.onAdFail();
            }
        }


    }

    public void onTick(long millisUntilFinished) {
    }

}

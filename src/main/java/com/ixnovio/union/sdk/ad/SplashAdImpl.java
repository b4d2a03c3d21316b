/*
 * Wraps one app-open splash ad from Pangle, AppLovin MAX or Bigo behind the UnionSplashAd
 * interface, with the constructor choosing the platform tag that later drives dispatch. Each
 * constructor stamps the creation time, which getCacheTime and isValid measure age against.
 * showSplashAD reports the show, attaches platform callbacks that report clicks, impressions and
 * dismissals and forward them to the current InteractionListener, then displays the ad. isValid
 * combines an age limit from AdInfo with a per-source readiness check keyed on AdInfo.source
 * rather than the platform tag.
 */
package com.ixnovio.union.sdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.ixnovio.adx.sdk.LiquidSplashAd;
import com.ixnovio.union.sdk.UnionSplashAd;
import com.ixnovio.union.sdk.adapter.MaxHelper;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.log.AdLog;

import java.util.concurrent.atomic.AtomicInteger;

import androidx.annotation.NonNull;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;

public final class SplashAdImpl implements UnionSplashAd
{

    private static final AtomicInteger splashAdsCnt = new AtomicInteger(0);
    private LiquidSplashAd liquidAd;
    SplashAd bigoAd;
    /**
     * The Pangle and Bigo callbacks read this field when each event fires, so replacing it after
     * showSplashAD redirects the events that follow.
     */
    InteractionListener interactionListener;
    PAGAppOpenAd pagAd;
    private MaxAppOpenAd maxAd;
    AdInfo adInfo;
    /**
     * Wall-clock milliseconds at construction; getCacheTime and isValid subtract it from the
     * current time.
     */
    private long loadTime = 0;

    /**
     * ad 广告类型
     */
    private String adPlatform;


    public SplashAdImpl(PAGAppOpenAd ad, AdInfo adInfo)
    {
        loadTime = System.currentTimeMillis();
        // The tag set here fixes which branch showSplashAD takes; the ad setters below never
        // change it.
        adPlatform = "pgl";
        pagAd = ad;
        this.adInfo = adInfo;
    }

    public SplashAdImpl(MaxAppOpenAd ad)
    {
        loadTime = System.currentTimeMillis();
        adPlatform = "mx";
        maxAd = ad;
        // The MAX ad starts with no AdInfo, so isValid returns false and showSplashAD, which reads
        // adInfo.unitId, needs setAdInfo to have been called first.
        adInfo = null;
    }

    public SplashAdImpl(SplashAd ad, AdInfo adInfo)
    {
        loadTime = System.currentTimeMillis();
        adPlatform = "bigo";
        bigoAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * @return 广告的信息
     */
    @Override
    public AdInfo getAdInfo()
    {
        return adInfo;
    }

    /**
     * @return 广告的缓存时间，单位是秒
     */
    @Override
    public String getCacheTime()
    {
        // Integer division truncates: an ad created 2,999 ms ago reports "2".
        return "" + (System.currentTimeMillis() - loadTime) / 1000;
    }

    /**
     * @return 获取cpm
     */
    @Override
    public String getCpm()
    {
        // Without AdInfo the CPM is reported as the string "0".
        if (adInfo != null)
        {
            return "" + adInfo.ratio;
        }
        return "0";
    }

    @Override
    public InteractionListener getInteractionListener()
    {
        return interactionListener;
    }

    @Override
    public MaxAppOpenAd getMaxAppOpenAd()
    {
        return maxAd;
    }

    @Override
    public PAGAppOpenAd getPAGAppOpenAd()
    {
        return pagAd;
    }

    @Override
    public SplashAd getSplashBigoAd()
    {
        return bigoAd;
    }

    /**
     * 获取瀑布流排序
     * @return 瀑布流排序
     */
    @Override
    public String getWfSort()
    {
        // The sort value is the AdInfo's errorCode field, or an empty string when no AdInfo is
        // set.
        if (adInfo == null)
        {
            return "";
        }
        return adInfo.errorCode;
    }

    /**
    * @return 广告是否有效
    */
    @Override
    public boolean isValid()
    {
        long second = 600000;  // 10分钟的默认值
        // A positive adInfo.loadTime replaces the default and is read as a lifetime in
        // milliseconds; zero, a negative value or no AdInfo keeps 600,000 ms.
        if (adInfo != null && adInfo.loadTime > 0)
        {
            second = adInfo.loadTime;
        }
        AdLog.log("UAD_LOG", "isValid time= " + second);
        // Example: with adInfo.loadTime 300000 and an ad built 360,000 ms ago, 360000 >= 300000,
        // so the ad is invalid whatever its source; reaching exactly the limit also counts as
        // expired.
        if ((System.currentTimeMillis() - loadTime) >= second)
        {
            return false;
        }
        // Passing the age check is not enough: with no AdInfo there is no source to check against.
        if (adInfo == null)
        {
            return false;
        }
        // Only the Bigo, MAX and Pangle sources can be valid; a Pangle ad is valid until shown.
        // Any other source returns false.
        if ("bigo".equals(adInfo.source))
        {
            // Bigo also needs the SDK's own expiry flag to be false; bigoAd is cleared after a
            // skip.
            return bigoAd != null && !bigoAd.isExpired();
        } else if ("pgl".equals(adInfo.source))
        {
            // Readiness here is just a non-null reference, which onAdDismissed clears.
            return pagAd != null;
        } else if ("mx".equals(adInfo.source))
        {
            // MAX additionally requires the MaxAppOpenAd to report isReady().
            return maxAd != null && maxAd.isReady();
        } else
        {
            return false;
        }
    }

    @Override
    public boolean render(final ViewGroup view)
    {
        // A null container fails at once without touching the ad.
        if (view == null)
        {
            return false;
        }
        // Only the "adx" tag renders into a container; any other tag returns false.
        if ("adx".equalsIgnoreCase(adPlatform))
        {
            if (liquidAd == null)
            {
                return false;
            }
            // The listener is captured now, so one set after render() does not receive these
            // callbacks, unlike the showSplashAD callbacks, which read the field when they fire.
            final InteractionListener listener = interactionListener;
            if (liquidAd != null)
            {
                liquidAd.setInteractionListener(new LiquidSplashAd.InteractionListener()
                {
                    @Override
                    public void onAdClick(View view)
                    {
                        AdLog.log("uad", "bindData onAdClick...");
                        if (listener != null)
                        {
                            listener.onAdClick(view);
                        }
                    }

                    @Override
                    public void onAdShow(View view)
                    {
                        AdLog.log("uad", "bindData onAdShow...");
                        if (listener != null)
                        {
                            listener.onAdShow(view);
                        }
                    }

                    @Override
                    public void onAdSkip()
                    {
                        AdLog.log("uad", "bindData onAdSkip...");
                        if (listener != null)
                        {
                            listener.onAdSkip();
                        }
                    }
                });
            }
            // Clearing the container first leaves the ad view as its only child.
            view.removeAllViews();
            view.addView(liquidAd.getView());
            return true;
        }
        return false;
    }

    /**
     * @param adInfo 设置广告信息
     */
    @Override
    public void setAdInfo(AdInfo adInfo)
    {
        this.adInfo = adInfo;
    }

    @Override
    public void setInteractionListener(InteractionListener interactionListener)
    {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setMaxAppOpenAd(MaxAppOpenAd maxAppOpenAd)
    {
        maxAd = maxAppOpenAd;
    }

    @Override
    public void setPAGAppOpenAd(PAGAppOpenAd pagAppOpenAd)
    {
        pagAd = pagAppOpenAd;
    }

    @Override
    public void setSplashBigoAd(SplashAd ad)
    {
        bigoAd = ad;
    }

    @Override
    public void showSplashAD(final Activity activity, final ViewGroup group)
    {
        // Branches are tried in order and each needs its ad reference non-null, so after a Pangle
        // dismissal a second call does nothing; each branch reads adInfo.unitId, so adInfo must be
        // set.
        if ("pgl".equalsIgnoreCase(adPlatform) && pagAd != null)
        {
            AdLog.log("uad", "pgl showSplashAD:" + adInfo.unitId);
            // The show is reported before the SDK displays the ad; impressions are reported later
            // from the SDK callback.
            UnionAdEventTracker.reportShow(adInfo);
            PAGAppOpenAd pAGAppOpenAd = pagAd;
            if (pAGAppOpenAd != null)
            {
                // Callbacks are attached before show(activity) so they are in place for the first
                // event.
                pAGAppOpenAd.setAdInteractionListener(new PAGAppOpenAdInteractionListener()
                {
                    @Override
                    public void onAdClicked()
                    {
                        UnionAdEventTracker.reportClick(adInfo);
                        AdLog.log("uad", "bindPGLData onAdClicked...");
                        if (interactionListener != null)
                        {
                            // Pangle supplies no view, so null is forwarded.
                            interactionListener.onAdClick(null);
                        }
                    }

                    @Override
                    public void onAdDismissed()
                    {
                        UnionAdEventTracker.reportSkip(adInfo);
                        AdLog.log("uad", "bindPGLData onAdDismissed...");
                        if (interactionListener != null)
                        {
                            interactionListener.onAdSkip();
                        }
                        // Dropping the reference makes isValid false for a "pgl" source and keeps
                        // this branch from running again.
                        pagAd = null;
                    }

                    @Override
                    public void onAdShowed()
                    {
                        UnionAdEventTracker.reportImpress(adInfo);
                        AdLog.log("uad", "bindPGLData onAdShowed...");
                        if (interactionListener != null)
                        {
                            interactionListener.onAdShow(null);
                        }
                    }
                });
            }
            pagAd.show(activity);
        } else if ("mx".equalsIgnoreCase(adPlatform) && maxAd != null)
        {
            AdLog.log("uad", "mx showSplashAD:" + adInfo.unitId);
            UnionAdEventTracker.reportShow(adInfo);
            // MAX is shown through MaxHelper, not through maxAd or activity, and no interaction
            // callbacks are attached here.
            MaxHelper.showAppOpenAd();
        } else if ("bigo".equalsIgnoreCase(adPlatform) && bigoAd != null)
        {
            AdLog.log("uad", "bigo showSplashAD:" + adInfo.unitId);
            UnionAdEventTracker.reportShow(adInfo);
            SplashAd splashAd = bigoAd;
            if (splashAd != null)
            {
                splashAd.setAdInteractionListener(new SplashAdInteractionListener()
                {
                    @Override
                    public void onAdClicked()
                    {
                        AdLog.log("uad", "bigo SplashAd onAdClicked");
                        UnionAdEventTracker.reportClick(adInfo);
                        if (interactionListener != null)
                        {
                            // Bigo callbacks forward the container passed to showSplashAD as the
                            // view.
                            interactionListener.onAdClick(group);
                        }
                    }

                    @Override
                    public void onAdClosed()
                    {
                        AdLog.log("uad", "bigo SplashAd onAdClosed");
                        UnionAdEventTracker.reportClose(adInfo);
                        if (interactionListener != null)
                        {
                            // Both close and finish reach the caller as onAdTimeOver.
                            interactionListener.onAdTimeOver();
                        }
                    }

                    @Override
                    public void onAdError(@NonNull AdError adError)
                    {
                        AdLog.log("uad", "bigo SplashAd onAdError：" + adError.getCode() + " adError.getMessage()：" + adError.getMessage());
                        // Errors are reported by slot id with the platform name and SDK code, then
                        // surfaced to the caller as a skip.
                        UnionAdEventTracker.reportErrorCode(adInfo.slotId,"bigo", adError.getCode(), adError.getMessage());
                        if (interactionListener != null)
                        {
                            interactionListener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdFinished()
                    {
                        AdLog.log("uad", "bigo SplashAd onAdFinished");
                        if (interactionListener != null)
                        {
                            interactionListener.onAdTimeOver();
                        }
                    }

                    @Override
                    public void onAdImpression()
                    {
                        AdLog.log("uad", "bigo SplashAd onAdImpression");
                        UnionAdEventTracker.reportImpress(adInfo);
                        if (interactionListener != null)
                        {
                            interactionListener.onAdShow(group);
                        }
                    }

                    @Override
                    public void onAdOpened()
                    {
                        AdLog.log("uad", "bigo SplashAd onAdOpened");
                        if (interactionListener != null)
                        {
                            // Opened and impression both call onAdShow, so the caller can see it
                            // twice for one show; only the impression is reported to the tracker.
                            interactionListener.onAdShow(group);
                        }
                    }

                    @Override
                    public void onAdSkipped()
                    {
                        AdLog.log("uad", "bigo SplashAd onAdSkipped");
                        UnionAdEventTracker.reportSkip(adInfo);
                        if (interactionListener != null)
                        {
                            interactionListener.onAdSkip();
                        }
                        // Cleared so isValid is false for a "bigo" source and a later showSplashAD
                        // skips this branch.
                        bigoAd = null;
                    }
                });
            }
            // The ad is shown inside the given container rather than from the activity.
            bigoAd.showInAdContainer(group);
        }
    }

    /**
     * @return 来源
     */
    @Override
    public String source()
    {
        // Null when no AdInfo is set; the platform tag is not used as a fallback.
        if (adInfo != null)
        {
            return adInfo.source;
        }
        return null;
    }
}

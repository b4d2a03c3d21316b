/*
 * Holds the descriptive data of one loaded ad (ids, a source tag, the ad kind, app package, links,
 * title, media URLs and video length) and builds it from the ad objects of several third-party ad
 * networks. Every static from… method first creates an instance with a fresh UUID and sets its
 * source and type. All but the InMobi one then use reflection to walk private fields of the
 * network's ad object. The value they reach goes to a per-network fill helper (Pangle, Bigo, MTG)
 * or is parsed inline (Fyber, AdColony). Extraction is best effort: failures are caught, so a
 * partly filled or bare instance still comes back, and most builders log the toString() JSON
 * summary before returning.
 */
package com.ixnovio.union.sdk.ad;

import android.text.TextUtils;

import com.adcolony.sdk.AdColonyInterstitial;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.ixnovio.union.sdk.log.TLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.RewardVideoAd;

/**
 * All state is in public mutable fields except developerName, and nothing here is synchronized, so
 * callers that share one instance across threads must coordinate access themselves.
 */
public final class AdInfo {
    public long slotId;
    public String source;
    public int type; // 2. 开屏 3. 插屏/激励
    public String appId;
    /**
     * Only the two-argument constructor assigns a random UUID; the no-argument constructor leaves
     * it null, and toString then leaves the key out because JSONObject.put drops a mapping whose
     * value is null.
     */
    public String uuid;
    /**
     * These text fields start empty rather than null so toString can show them even when nothing
     * is extracted. A reflective read that returns null still overwrites the default with null.
     */
    public String origin = "";
    public String appInfo = "";
    public String webInfo = "";
    public String htmlInfo2;
    public String htmlInfo;
    public String packageName = "";
    public String appName = "";
    public String link = "";
    public String title = "";
    public String video ="";
    public String img = "";
    public String desc = "";
    public String category = "";
    public String priceLow = "0";
    public String priceHigh = "0";
    public long expireTime;
    public long loadTime;
    public double price;
    /**
     * Every assignment in this class stores milliseconds. Pangle's double seconds and MTG's int
     * seconds are multiplied by 1000, while the Bigo value is stored as read.
     */
    public double videoDuration = 0d;
    /**
     * Set to true only when a fill step finds a non-empty package name. The MTG helper also sets
     * it back to false when the package is empty.
     */
    public boolean isApp;
    public String unitId;
    public String iconUrl;
    public String videoCover = "";
    public int width;
    public int height;
    public float scale;
    public String extra;
    public int status;
    public String subtitle;
    public float rating;
    public int adStyle;
    public int sortOrder;
    public int interactionType;
    public String callbackUrl;
    public String secondaryLink;
    public double ratio;
    public double bidFloor;
    public int creativeType;
    public boolean clickable;
    public boolean muted;

    public String errorCode = "-1";
    public boolean valid;

    public String appVersion;
    /**
     * Private and without an accessor in this class; only the Pangle and MTG fill helpers write
     * it, and toString does not include it.
     */
    private String developerName;
    public String placementName;
    /** The network's own id of the loaded ad (IronSource instance, Vungle placement). */
    public String description;
    public boolean fromBidding;
    public float expressViewWidth;
    public float expressViewHeight;
    public int template;

    public AdInfo() {}

    /**
     * Used by every builder, so each extracted ad gets its own UUID even when slotId and unitId
     * repeat across loads.
     */
    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
        this.uuid = UUID.randomUUID().toString();
    }

    @Override
    public final String toString() {
        // Serializes only a fixed subset of fields for logging. Price, size, icon, cover and
        // version fields never appear in this output.
        final JSONObject out = new JSONObject();
        try {
            out.put("slotId", slotId);
            out.put("source", source);
            out.put("appId", appId);
            out.put("unitId", unitId);
            out.put("uuid", uuid);
            out.put("origin", origin);
            out.put("appInfo", appInfo);
            out.put("webInfo", webInfo);
            out.put("title", title);
            out.put("link", link);
            out.put("packageName", packageName);
            out.put("appName", appName);
            out.put("isApp", isApp);
            out.put("img", img);
            out.put("video", video);
            out.put("videoDuration", videoDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    /**
     * Pangle的开屏渲染，返回的是一个PAGAppOpenAd
     */
    public static AdInfo fromPangleAppOpen(final long slotId, final String unitId, final PAGAppOpenAd appOpenAd) {
        // The instance is built before any reflection so that the caller always gets an object
        // back; on failure it carries only the ids, UUID, source and type.
        final AdInfo prized = new AdInfo(slotId, unitId);
        prized.source = "pgl";
        prized.type = 2;
        if (null != appOpenAd) {
            try {
                // getDeclaredField searches only the wrapper's runtime class, not its
                // superclasses. If field "b" is not declared there, control jumps to the catch and
                // nothing is filled.
                Field adField = appOpenAd.getClass().getDeclaredField("b");
                adField.setAccessible(true);
                Object baseAd = adField.get(appOpenAd);
                // Exceptions that fillPangleInfo does not handle itself arrive at this catch: the
                // first field lookup and the whole video section. Fields written before the
                // failure are kept.
                fillPangleInfo(baseAd, prized);
            } catch (Exception e) {
                TLog.error("UAD_LOG", "反射获取pangle开屏广告信息错误: ");
                e.printStackTrace();
            }
        }
        // Logged on success and on failure alike, so the log line shows how much was actually
        // extracted.
        TLog.info("UAD_LOG", "反射获取pangle开屏广告信息: " + prized.toString());
        return prized;
    }

    /**
     * Pangle的插屏渲染，返回的是一个PAGInterstitialAd
     */
    public static AdInfo fromPangleInterstitial(final long slotId, final String unitId, final PAGInterstitialAd pagInterstitialAd) {
        final AdInfo prized = new AdInfo(slotId, unitId);
        prized.source = "pgl";
        // Same path as the app-open builder, except that type is 3 instead of 2.
        prized.type = 3;
        if (null != pagInterstitialAd) {
            try {
                Field adField = pagInterstitialAd.getClass().getDeclaredField("b");
                adField.setAccessible(true);
                Object baseAd = adField.get(pagInterstitialAd);
                fillPangleInfo(baseAd, prized);
            } catch (Exception e) {
                TLog.error("UAD_LOG", "反射获取pangle插屏广告信息错误: ");
                e.printStackTrace();
            }
        }
        TLog.info("UAD_LOG", "反射获取pangle插屏广告信息: " + prized.toString());
        return prized;
    }

    /**
     * Pangle的激励渲染，返回的是一个PAGRewardedAd
     */
    public static AdInfo fromPangleReward(final long slotId, final String unitId, final PAGRewardedAd rewardedAd) {
        final AdInfo prized = new AdInfo(slotId, unitId);
        prized.source = "pgl";
        // Identical reflection path to the interstitial builder; only the wrapper type and the log
        // texts differ.
        prized.type = 3;
        if (null != rewardedAd) {
            try {
                Field adField = rewardedAd.getClass().getDeclaredField("b");
                adField.setAccessible(true);
                Object baseAd = adField.get(rewardedAd);
                fillPangleInfo(baseAd, prized);
            } catch (Exception e) {
                TLog.error("UAD_LOG", "反射获取pangle激励广告信息错误: ");
                e.printStackTrace();
            }
        }
        TLog.info("UAD_LOG", "反射获取pangle激励广告信息: " + prized.toString());
        return prized;
    }

    // 填充信息
    @SuppressWarnings("WeakerAccess")
    private static void fillPangleInfo(final Object baseAd, final AdInfo prized) throws NoSuchFieldException,
            IllegalAccessException {
        // n应该是主标题信息
        if (null != baseAd) {
            // This lookup sits outside the try below. If the class lacks field "n", the
            // NoSuchFieldException leaves the helper at once and none of the later blocks run.
            Field appNameField = baseAd.getClass().getDeclaredField("n");
            try {
                appNameField.setAccessible(true);
                // title is written before field "o" is read, so a failure on "o" keeps the title
                // but leaves secondaryLink unchanged.
                prized.title = (String) appNameField.get(baseAd);
                Field o = baseAd.getClass().getDeclaredField("o");
                o.setAccessible(true);
                prized.secondaryLink = (String) o.get(baseAd);
            } catch (Exception e) {
                // do nothing
            }
            try {
                Field packageInfoBeanField = baseAd.getClass().getDeclaredField("q");
                packageInfoBeanField.setAccessible(true);
                Object packageInfoBean = packageInfoBeanField.get(baseAd);
                if (null != packageInfoBean) {
                    Field packageNameField = packageInfoBean.getClass().getDeclaredField("c");
                    packageNameField.setAccessible(true);
                    // The package, app name and link are copied in that order from c, b and a. An
                    // exception partway through keeps the values already copied, and isApp is
                    // recomputed only when all three reads succeed.
                    prized.packageName = (String) packageNameField.get(packageInfoBean);
                    Field appField = packageInfoBean.getClass().getDeclaredField("b");
                    appField.setAccessible(true);
                    prized.appName = (String) appField.get(packageInfoBean);
                    Field urlField = packageInfoBean.getClass().getDeclaredField("a");
                    urlField.setAccessible(true);
                    prized.link = (String) urlField.get(packageInfoBean);
                    prized.isApp = !TextUtils.isEmpty(prized.packageName);
                }
            } catch (Exception e) {
                // do nothing
            }

            try {
                // bd是获取应用信息
                Field appExtraField = baseAd.getClass().getDeclaredField("bd");
                appExtraField.setAccessible(true);
                Object buttonInfo = appExtraField.get(baseAd);
                if (null != buttonInfo) {
                    Field versionField = buttonInfo.getClass().getDeclaredField("a");
                    versionField.setAccessible(true);
                    // appVersion is assigned before developerName, so a failure on "c" still keeps
                    // the version.
                    prized.appVersion = (String) versionField.get(buttonInfo);
                    Field devField = buttonInfo.getClass().getDeclaredField("c");
                    devField.setAccessible(true);
                    prized.developerName = (String) devField.get(buttonInfo);
                }
            } catch (Exception e) {
                // do nothing
            }

            try {
                // h获取的是图片的信息 a应该是图片url
                Field imgField = baseAd.getClass().getDeclaredField("h");
                imgField.setAccessible(true);
                // img is assigned only after the loop finishes. An element whose class lacks "a"
                // ends the block by exception, and img keeps its previous value.
                ArrayList<Object> imgList = (ArrayList<Object>) imgField.get(baseAd);
                if (null != imgList) {
                    StringBuilder imgUrls = new StringBuilder();
                    for (int i = 0; i < imgList.size(); i++) {
                        Object img = imgList.get(i);
                        Field urlField = img.getClass().getDeclaredField("a");
                        urlField.setAccessible(true);
                        String imgUrl = (String) urlField.get(img);
                        imgUrls.append(imgUrl);
                        // The separator goes only between items. Three URLs u1, u2, u3 become
                        // u1;u2;u3, a single URL stays as it is, an empty list gives an empty
                        // string, and a null URL is appended as the text null.
                        if (imgList.size() != 1 && i != imgList.size() - 1) {
                            imgUrls.append(";");
                        }
                    }
                    prized.img = imgUrls.toString();
                }
            } catch (Exception e) {
                // do nothing
            }

            try {
                // e获取的是icon 的信息 a应该是icon url
                Field iconField = baseAd.getClass().getDeclaredField("e");
                iconField.setAccessible(true);
                Object iconObject = iconField.get(baseAd);
                if (iconObject != null) {
                    Field urlField = iconObject.getClass().getDeclaredField("a");
                    urlField.setAccessible(true);
                    String iconUrl = (String) urlField.get(iconObject);
                    // Only the icon URL is copied; nothing else is read from this object.
                    prized.iconUrl = iconUrl;
                }
            } catch (Exception e) {
                // do nothing
            }

            // E 视频信息 g应该是视频url h视频缩略图url
            Field videoField = baseAd.getClass().getDeclaredField("E");
            videoField.setAccessible(true);
            Object videoObject = videoField.get(baseAd);
            if (videoObject != null) {
                Field urlField = videoObject.getClass().getDeclaredField("g");
                urlField.setAccessible(true);
                prized.video = (String) urlField.get(videoObject);
                Field videoCoverField = videoObject.getClass().getDeclaredField("h");
                videoCoverField.setAccessible(true);
                // The cover URL is read before the duration, so a failure on "d" still leaves
                // video and videoCover set.
                prized.videoCover = (String) videoCoverField.get(videoObject);
                //浮点型,单位：秒
                Field videoDurationField = videoObject.getClass().getDeclaredField("d");
                videoDurationField.setAccessible(true);
                double pangleVideoLength = (double) videoDurationField.get(videoObject);
                // Seconds become milliseconds here: 15.5 gives 15500.0. The cast above unboxes the
                // field value as a Double.
                prized.videoDuration = pangleVideoLength * 1000;
            }
        }
    }

    /**
     * 反射获取BIGO插屏广告信息
     */
    public static AdInfo fromBigoInterstitial(final long slotId, final String unitId, final sg.bigo.ads.api.InterstitialAd ad) {
        final AdInfo prized = new AdInfo(slotId, unitId);
        prized.source = "bigo";
        prized.type = 3;
        if (null != ad) {
            try {
                // getDeclaredField looks only at the class it is called on, so the code climbs
                // three superclasses of the interstitial to reach the class that declares "b". A
                // null value anywhere in the chain throws and lands in the catch.
                Field field = ad.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("b");
                field.setAccessible(true);
                Object bb = field.get(ad);
                Field bbField = bb.getClass().getDeclaredField("a");
                bbField.setAccessible(true);
                Object bba = bbField.get(bb);
                Field adField = bba.getClass().getDeclaredField("F");
                adField.setAccessible(true);
                Object object = adField.get(bba);
                // The object under "F" may be null. fillBigoInfo then returns without filling
                // anything, and only the ids, source and type remain.
                fillBigoInfo(object, prized);
            } catch (Exception e) {
                TLog.error("UAD_LOG", "反射获取bigo插屏广告信息错误: ");
                e.printStackTrace();
            }
        }
        TLog.info("UAD_LOG", "反射获取bigo插屏广告信息: " + prized.toString());
        return prized;
    }

    /**
     * Follows the same chain as fromBigoInterstitial but climbs one superclass further. It also
     * reads appName from the superclass of the inner object in a try of its own, so a missing name
     * does not stop the rest.
     */
    public static AdInfo fromBigoReward(final long slotId, final String unitId, final sg.bigo.ads.api.RewardVideoAd ad) {
        final AdInfo prized = new AdInfo(slotId, unitId);
        prized.source = "bigo";
        prized.type = 3;
        if (null != ad) {
            try {
                Field field = ad.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("b");
                field.setAccessible(true);
                Object bb = field.get(ad);
                Field bbField = bb.getClass().getDeclaredField("a");
                bbField.setAccessible(true);
                Object bba = bbField.get(bb);
                try {
                    Field appField = bba.getClass().getSuperclass().getDeclaredField("c");
                    appField.setAccessible(true);
                    prized.appName = (String) appField.get(bba);
                } catch (Exception e) {
                    // do nothing
                }
                // If this lookup fails, appName may already be set; the catch below keeps it, and
                // the log shows an instance that has only an app name.
                Field adField = bba.getClass().getDeclaredField("F");
                adField.setAccessible(true);
                Object object = adField.get(bba);
                fillBigoInfo(object, prized);
            } catch (Exception e) {
                TLog.error("UAD_LOG", "反射获取bigo激励广告信息错误: ");
                e.printStackTrace();
            }
        }
        TLog.info("UAD_LOG", "反射获取bigo激励广告信息: " + prized.toString());
        return prized;
    }

    /**
     * Copies the title, secondary link, package and link, video URL and duration from the inner ad
     * object. Only the first lookup, field "p", can throw out to the caller; each later block
     * swallows its own failure.
     */
    private static void fillBigoInfo(final Object ad, final AdInfo prized) throws NoSuchFieldException, IllegalAccessException {
        if (null != ad) {
            Field appNameField = ad.getClass().getDeclaredField("p");
            try {
                appNameField.setAccessible(true);
                // As in the Pangle helper, title is written before the "q" read, so a failure
                // there keeps the title.
                prized.title = (String) appNameField.get(ad);
                Field o = ad.getClass().getDeclaredField("q");
                o.setAccessible(true);
                prized.secondaryLink = (String) o.get(ad);
            } catch (Exception e) {
                // do nothing
            }
            try {
                Field urlField = ad.getClass().getDeclaredField("m");
                urlField.setAccessible(true);
                String url = (String) urlField.get(ad);
                // The package is the text after the first "=" in the whole URL, cut at the first
                // "&". For …apps/details?id=a.b.c&hl=en it yields a.b.c, and without an "&" the
                // rest of the string is kept. This relies on id= holding the first "=" in the URL.
                if (!TextUtils.isEmpty(url) && url.contains("apps/details?id=")) {
                    // 包名
                    String packageX = url.substring(url.indexOf("=") + 1);
                    if (!TextUtils.isEmpty(packageX) && packageX.contains("&")) {
                        packageX = packageX.split("&")[0];
                    }
                    prized.packageName = packageX;
                    prized.link = url;
                    // packageName, link and isApp change only for store-detail URLs; any other URL
                    // leaves their defaults in place.
                    prized.isApp = !TextUtils.isEmpty(prized.packageName);
                }
            } catch (Exception e) {
                // do nothing
            }
            try {
                Field videoField = ad.getClass().getDeclaredField("n");
                videoField.setAccessible(true);
                Object videoObject = videoField.get(ad);
                if (videoObject != null) {
                    Field urlField = videoObject.getClass().getDeclaredField("c");
                    urlField.setAccessible(true);
                    // Only the URL is taken from the video object here, unlike Pangle, where the
                    // cover and duration come from it too.
                    prized.video = (String) urlField.get(videoObject);
                }
            } catch (Exception e) {
                // do nothing
            }
            //long 毫秒
            try {
                Field duration = ad.getClass().getDeclaredField("s");
                duration.setAccessible(true);
                // The cast unboxes the value as a Long, and it is stored without scaling because
                // it is already in milliseconds.
                prized.videoDuration = (long) duration.get(ad);
            }catch (Exception e){
                // do nothing
            }
        }
    }

    /**
     * 反射获取Fyber广告信息
     */
    public static AdInfo fromFyber(final String unitId, final InneractiveAdSpot ad) {
        TLog.info("UAD_LOG", "parse fyber:");
        // The slot id is fixed at 1 here instead of coming from the caller, and the source tag
        // "mx" matches the AdColony builder.
        final AdInfo prized = new AdInfo(1, unitId);
        prized.source = "mx";
        prized.type = 3;
        if (null != ad) {
            try {
                Field field = ad.getClass().getDeclaredField("e");
                field.setAccessible(true);
                Object object = field.get(ad);
                if (null == object) {
                    // This early return skips all parsing and all logging and hands back the bare
                    // instance.
                    return prized;
                }
                // This lookup is outside the inner try, so a missing "i" goes to the outer catch,
                // and the video block below is skipped as well.
                Field adMeazon = object.getClass().getDeclaredField("i");
                try {
                    adMeazon.setAccessible(true);
                    Object meazonObj = adMeazon.get(object);
                    if (null != meazonObj) {
                        Field crField = meazonObj.getClass().getDeclaredField("c");
                        crField.setAccessible(true);
                        Object cr = crField.get(meazonObj);
                        // cr can be null at this point. The resulting NullPointerException is
                        // caught by the inner handler, which only logs the message.
                        Field bbField = cr.getClass().getDeclaredField("F");
                        bbField.setAccessible(true);
                        Object bb = bbField.get(cr);
                        Field urlField = bb.getClass().getDeclaredField("b");
                        urlField.setAccessible(true);
                        String url = (String) urlField.get(bb);
                        // Same store-URL parsing as the Bigo helper: the package is the text after
                        // the first "=", cut at the first "&".
                        if (!TextUtils.isEmpty(url) && url.contains("apps/details?id=")) {
                            // 包名
                            String packageX = url.substring(url.indexOf("=") + 1);
                            if (!TextUtils.isEmpty(packageX) && packageX.contains("&")) {
                                packageX = packageX.split("&")[0];
                            }
                            prized.packageName = packageX;
                            prized.link = url;
                            prized.isApp = !TextUtils.isEmpty(prized.packageName);
                        }
                    }
                } catch (Exception e) {
                    TLog.info("UAD_LOG", "parse fyber apk Exception:" + e.getMessage());
                }

                try {
                    // The video block runs whether or not the package block succeeded, because
                    // each block has its own catch.
                    Field adVideo = object.getClass().getDeclaredField("e");
                    adVideo.setAccessible(true);
                    Object videoObj = adVideo.get(object);
                    if (null != videoObj) {
                        Field urlField = videoObj.getClass().getDeclaredField("g");
                        urlField.setAccessible(true);
                        prized.video = (String) urlField.get(videoObj);
                    }
                } catch (Exception e) {
                    TLog.info("UAD_LOG", "parse fyber video Exception:" + e.getMessage());
                }

            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return prized;
    }

    /**
     * adcolony数据解析
     *
     */
    public static AdInfo fromAdColonyReward(final String unitId, final AdColonyInterstitial adColonyInterstitial) {
        // As in the Fyber builder, the slot id is fixed at 1 and the source tag is "mx".
        final AdInfo prized = new AdInfo(1, unitId);
        prized.source = "mx";
        prized.type = 3;
        if (null != adColonyInterstitial) {
            try {
                Field adField = adColonyInterstitial.getClass().getDeclaredField("o");
                adField.setAccessible(true);
                Object adObject = adField.get(adColonyInterstitial);
                // A null adObject throws NullPointerException here, which the outer catch logs as
                // an error; nothing has been filled at that point.
                Field medField = adObject.getClass().getDeclaredField("b");
                medField.setAccessible(true);
				Object medObject = medField.get(adObject);
				// The URL parsing has its own catch, so a failure there is logged at info level
				// and the instance is still returned with its defaults.
				try {
					Field urlField = medObject.getClass().getDeclaredField("j");
					urlField.setAccessible(true);
					String url = (String) urlField.get(medObject);
					if (!TextUtils.isEmpty(url) && url.contains("apps/details?id=")) {
						String packageX = url.substring(url.indexOf("=") + 1);
						if (!TextUtils.isEmpty(packageX) && packageX.contains("&")) {
							packageX = packageX.split("&")[0];
						}
						prized.packageName = packageX;
						prized.link = url;
						prized.isApp = !TextUtils.isEmpty(prized.packageName);
					}
				} catch (Exception e) {
					TLog.info("UAD_LOG", "反射获取adcolony包信息Exception:" + e.getMessage());
				}
			} catch (Exception e) {
				TLog.error("UAD_LOG", "反射获取adcolony激励广告信息错误:" + e.getMessage());
				e.printStackTrace();
			}
        }
        TLog.info("UAD_LOG", "反射获取adcolony激励广告信息: " + prized.toString());
        return prized;
    }

    /**
     * Reads nothing from the network. The instance carries only the ids, a fresh UUID, the source
     * and the type, and only a start message is logged.
     */
    public static AdInfo fromInMobiInterstitial(final long slotId, final String unitId) {
        TLog.info("UAD_LOG", "parse InMobiInterstitial:");
        final AdInfo prized = new AdInfo(slotId, unitId);
        prized.source = "inmb";
        prized.type = 3;
        return prized;
    }

    //-------------------------------------------MTG填充---------------------------------------------//

    /**
     * MTG反射获取bid激励视频广告信息
     */
    public static AdInfo fromMtgBidRewardVideo(final long slotId, final String unitId, final MBBidRewardVideoHandler bidRewardHandler) {
        final AdInfo prized = new AdInfo(slotId, unitId);
        prized.source = "mtg";
        prized.type = 3;
        if (null != bidRewardHandler) {
            try {
                // The chain runs from the handler's controller field to field "j" and then to the
                // cached list in "D". A missing field or a null link throws, and the catch logs
                // only the message.
                Field fieldController = bidRewardHandler.getClass().getDeclaredField("controller");
                fieldController.setAccessible(true);
                Object controller = fieldController.get(bidRewardHandler);

                Field fieldOfferAdManager = controller.getClass().getDeclaredField("j");
                fieldOfferAdManager.setAccessible(true);
                Object offerAdManager = fieldOfferAdManager.get(controller);

                Field fieldCacheCampaigns = offerAdManager.getClass().getDeclaredField("D");
                fieldCacheCampaigns.setAccessible(true);

                CopyOnWriteArrayList<Object> cacheCampaigns = (CopyOnWriteArrayList<Object>) fieldCacheCampaigns.get(offerAdManager);
                // Only the first cached campaign is used, unlike the non-bid handlers, which walk
                // their whole list. An empty or null cache leaves the instance bare.
                if (cacheCampaigns != null && cacheCampaigns.size() > 0) {
                    Object campaignObject = cacheCampaigns.get(0);
                    fillMtgInfo(campaignObject, prized);
                }
            } catch (Exception e) {
                TLog.info("UAD_LOG", "反射获取MTG bidding激励视频广告信息失败: " + e.getMessage());
            }
        }
        TLog.info("UAD_LOG", "反射获取MTG bidding激励视频广告信息: " + prized.toString());
        return prized;
    }

    /**
     * MTG反射获取bid插屏视频广告信息
     */
    public static AdInfo fromMtgBidInterstitialVideo(final String unitId, final MBBidInterstitialVideoHandler bidInterstitialHandler) {
        // The slot id is fixed at 1, and the handler keeps its inner object under "a" rather than
        // controller; after that the path matches the bid reward builder.
        final AdInfo prized = new AdInfo(1, unitId);
        prized.source = "mtg";
        prized.type = 3;
        if (null != bidInterstitialHandler) {
            try {
                Field fieldController = bidInterstitialHandler.getClass().getDeclaredField("a");
                fieldController.setAccessible(true);
                Object controller = fieldController.get(bidInterstitialHandler);

                Field fieldOfferAdManager = controller.getClass().getDeclaredField("j");
                fieldOfferAdManager.setAccessible(true);
                Object offerAdManager = fieldOfferAdManager.get(controller);

                Field fieldCacheCampaigns = offerAdManager.getClass().getDeclaredField("D");
                fieldCacheCampaigns.setAccessible(true);

                CopyOnWriteArrayList<Object> cacheCampaigns = (CopyOnWriteArrayList<Object>) fieldCacheCampaigns.get(offerAdManager);
                if (cacheCampaigns != null && cacheCampaigns.size() > 0) {
                    Object campaignObject = cacheCampaigns.get(0);
                    fillMtgInfo(campaignObject, prized);
                }
            } catch (Exception e) {
                TLog.info("UAD_LOG", "反射获取MTG bidding插屏视频广告信息失败: " + e.getMessage());
            }
        }
        TLog.info("UAD_LOG", "反射获取MTG bidding插屏视频广告信息: " + prized.toString());
        return prized;
    }

    /**
     * MTG反射获取激励视频广告信息
     */
    public static AdInfo fromMtgRewardVideo(final long slotId, final String unitId, final MBRewardVideoHandler rewardVideoHandler) {
        final AdInfo prized = new AdInfo(slotId, unitId);
        prized.source = "mtg";
        prized.type = 3;
        if (null != rewardVideoHandler) {
            try {
                Field fieldController = rewardVideoHandler.getClass().getDeclaredField("controller");
                fieldController.setAccessible(true);
                Object controller = fieldController.get(rewardVideoHandler);

                // Non-bid handlers keep their campaigns in the controller's field "X" as an
                // ArrayList, with no "j" manager in between.
                Field fieldCacheCampaigns = controller.getClass().getDeclaredField("X");
                fieldCacheCampaigns.setAccessible(true);

                ArrayList<Object> cacheCampaigns = (ArrayList<Object>) fieldCacheCampaigns.get(controller);
                if (cacheCampaigns != null && cacheCampaigns.size() > 0) {
                    // Each campaign overwrites the same fields. With two campaigns, the second
                    // one's values win wherever its reads succeed, and fields it fails to read
                    // keep the first one's values.
                    for (int i = 0; i < cacheCampaigns.size(); i++) {
                        Object campaignObject = cacheCampaigns.get(i);
                        fillMtgInfo(campaignObject, prized);
                    }
                }
            } catch (Exception e) {
                TLog.info("UAD_LOG", "反射获取MTG激励视频广告信息失败: " + e.getMessage());
            }
        }
        TLog.info("UAD_LOG", "反射获取MTG激励视频广告信息: " + prized.toString());
        return prized;
    }

    /**
     * MTG反射获取bid插屏广告信息
     */
    public static AdInfo fromMtgBidNewInterstitial(final long slotId, final String unitId, final MBBidNewInterstitialHandler newInterstitialBiddingHandler) {
        final AdInfo prized = new AdInfo(slotId, unitId);
        prized.source = "mtg";
        prized.type = 3;
        if (null != newInterstitialBiddingHandler) {
            try {
                Field fieldController = newInterstitialBiddingHandler.getClass().getDeclaredField("controller");
                fieldController.setAccessible(true);
                Object controller = fieldController.get(newInterstitialBiddingHandler);

                // Same controller-to-"X" path as the non-bid reward handler, so the last readable
                // campaign decides the values.
                Field fieldCacheCampaigns = controller.getClass().getDeclaredField("X");
                fieldCacheCampaigns.setAccessible(true);

                ArrayList<Object> cacheCampaigns = (ArrayList<Object>) fieldCacheCampaigns.get(controller);
                if (cacheCampaigns != null && cacheCampaigns.size() > 0) {
                    for (int i = 0; i < cacheCampaigns.size(); i++) {
                        Object campaignObject = cacheCampaigns.get(i);
                        fillMtgInfo(campaignObject, prized);
                    }
                }
            } catch (Exception e) {
                TLog.info("UAD_LOG", "反射获取MTG插屏视频广告信息失败: " + e.getMessage());
            }
        }
        TLog.info("UAD_LOG", "反射获取MTG插屏视频广告信息: " + prized.toString());
        return prized;
    }

    /**
     * MTG反射获取插屏广告信息
     */
    public static AdInfo fromMtgNewInterstitial(final long slotId, final String unitId, final MBNewInterstitialHandler newInterstitialHandler) {
        final AdInfo prized = new AdInfo(slotId, unitId);
        prized.source = "mtg";
        prized.type = 3;
        if (null != newInterstitialHandler) {
            try {
                Field fieldController = newInterstitialHandler.getClass().getDeclaredField("controller");
                fieldController.setAccessible(true);
                Object controller = fieldController.get(newInterstitialHandler);

                // Identical to the bid variant above; only the handler type and the controller's
                // class differ.
                Field fieldCacheCampaigns = controller.getClass().getDeclaredField("X");
                fieldCacheCampaigns.setAccessible(true);

                ArrayList<Object> cacheCampaigns = (ArrayList<Object>) fieldCacheCampaigns.get(controller);
                if (cacheCampaigns != null && cacheCampaigns.size() > 0) {
                    for (int i = 0; i < cacheCampaigns.size(); i++) {
                        Object campaignObject = cacheCampaigns.get(i);
                        fillMtgInfo(campaignObject, prized);
                    }
                }
            } catch (Exception e) {
                TLog.info("UAD_LOG", "反射获取MTG插屏视频广告信息失败: " + e.getMessage());
            }
        }
        TLog.info("UAD_LOG", "反射获取MTG插屏视频广告信息: " + prized.toString());
        return prized;
    }


    // 填充信息
    @SuppressWarnings("WeakerAccess")
    private static void fillMtgInfo(final Object campaign, final AdInfo prized) {
        // Most values sit on the campaign's grandparent class, hence the two getSuperclass hops,
        // while clickURL and videoUrlEncode are declared on the runtime class itself. If the
        // hierarchy is shorter than two levels, that block throws and is skipped.
        if (null != campaign) {
            try {
                Field appPackageNameField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("packageName");
                appPackageNameField.setAccessible(true);
                prized.packageName = (String) appPackageNameField.get(campaign);
                // isApp is set in both directions here, so a later campaign without a package
                // resets it to false even if an earlier one had set it to true.
                if (!TextUtils.isEmpty(prized.packageName)) {
                    prized.isApp = true;
                } else {
                    prized.isApp = false;
                }

                // The link is read after the package, so a failed clickURL lookup keeps the
                // package and isApp already set.
                Field webUrlField = campaign.getClass().getDeclaredField("clickURL");
                webUrlField.setAccessible(true);
                prized.link = (String) webUrlField.get(campaign);

            } catch (Exception e) {
                // do nothing
            }
            try {
                Field appNameField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("appName");
                appNameField.setAccessible(true);
                String appName = (String) appNameField.get(campaign);
                prized.appName = appName;

                Field titleField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("appDesc");
                titleField.setAccessible(true);
                String title = (String) titleField.get(campaign);
                // When appDesc is null or empty, the title falls back to appName. For example, an
                // empty description with appName X gives the title X.
                prized.title = TextUtils.isEmpty(title) ? appName : title;
            } catch (Exception e) {
                // do nothing
            }

            try {
                Field devField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("apkDisplayInfo");
                devField.setAccessible(true);
                Object devObject = devField.get(campaign);
                if (null != devObject) {
                    Field nameField = devObject.getClass().getDeclaredField("devName");
                    nameField.setAccessible(true);
                    // developerName is written before appVersion, so a failure on appVersion still
                    // keeps the developer name.
                    prized.developerName = (String) nameField.get(devObject);

                    Field versionField = devObject.getClass().getDeclaredField("appVersion");
                    versionField.setAccessible(true);
                    prized.appVersion = (String) versionField.get(devObject);
                }
            } catch (Exception e) {
                // do nothing
            }

            try {
                Field imgUrlField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("imageUrl");
                imgUrlField.setAccessible(true);
                // MTG provides a single image URL, so img holds one address rather than Pangle's
                // semicolon-joined list.
                prized.img = (String) imgUrlField.get(campaign);


                Field iconUrlField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("iconUrl");
                iconUrlField.setAccessible(true);
                prized.iconUrl = (String) iconUrlField.get(campaign);

                Field videoFormatField = campaign.getClass().getDeclaredField("videoUrlEncode");
                videoFormatField.setAccessible(true);
                prized.video = (String) videoFormatField.get(campaign);

                Field videoLengthField = campaign.getClass().getSuperclass().getSuperclass().getDeclaredField("videoLength");
                videoLengthField.setAccessible(true);
                //int
                int mtgVideoLength = (int) videoLengthField.get(campaign);
                // The value is unboxed as an Integer and converted from seconds, so 30 gives
                // 30000. Because this is the last step of the block, any earlier failure in the
                // block leaves videoDuration unchanged.
                prized.videoDuration = mtgVideoLength * 1000;
            } catch (Exception e) {
                // do nothing
            }
        }
    }

}

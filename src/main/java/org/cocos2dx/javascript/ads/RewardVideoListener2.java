/*
 * Handles the load result of one reward video request from showRewardVideo. On an error or a null
 * ad it tracks the failure and calls onError with the request's extra. On success it forwards the
 * ad, attaches a RewardInteractionListener and shows the ad on the current activity. It holds the
 * per-request callback, extra and shared rewarded flag, which the interaction listener reads
 * through it.
 */
package org.cocos2dx.javascript.ads;

import android.util.Log;

import com.ixnovio.union.sdk.UnionRewardVideoAd;

import java.util.HashMap;

import org.cocos2dx.javascript.analytics.event.EventTracker;
import org.cocos2dx.javascript.box.utils.AppContextHolder;

class RewardVideoListener2 implements UnionRewardVideoAd.UnionRewardVideoAdListener {
    final AdManager2.RewardCallback callback;
    final String extra;
    final boolean[] rewarded;
    final AdManager2 adManager;

    RewardVideoListener2(AdManager2 adManager,AdManager2.RewardCallback callback, String extra, boolean[] rewarded) {
        this.adManager = adManager;
        this.callback = callback;
        this.extra = extra;
        this.rewarded = rewarded;
    }

    @Override
    public void onError(int code, String msg) {
        Log.e("AdLiquid","错误吗："+code + " | "+ msg);
        // b_reward_ad_error is tracked on every error. The b_look_video_onaderror event and
        // onError fire only when a callback exists.
        HashMap<String, String> props = new HashMap<>();
        props.put("msg",msg);
        props.put("code",code+"");

        EventTracker.track("b_reward_ad_error",props);

        if (callback != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ad_status","onError");
            params.put("ad_status_error_code",msg);
            EventTracker.track("b_look_video_onaderror",params);

            callback.onError(extra);
        }

        Log.e("AdLiquid", "onVideoError ==onError ");
    }

    @Override
    public void onLoad(UnionRewardVideoAd ad) {
        // Every load, including one that returns no ad, gives the roughly three-in-ten chance of
        // an activity report.
        adManager.scheduleReport();
        HashMap<String, String> props = new HashMap<>();
        if(ad != null){
            props.put("source",ad.source());
        }else {
            props.put("source","no_ad");
        }
        // currentSlotId is read now, so it holds the slot of the latest showRewardVideo call.
        props.put("slot_id",""+ adManager.currentSlotId);

        EventTracker.track("b_look_video_onload",props);
        if (ad != null) {
            Log.i("AdLiquid", "激励视频广告请求成功");
            if (callback != null) {
                callback.onLoad(ad);
            }

            // The interaction listener must be set before showRewardVideoAd so that show, reward
            // and close events reach the callback.
            ad.setUnionRewardAdInteractionListener(new RewardInteractionListener(this, ad));

            ad.showRewardVideoAd( AppContextHolder.getInstance().getActivity());


        } else {
            // A null ad counts as a failure, so callers get onError just as for an SDK error.
            if (callback != null) {

                HashMap<String, String> params = new HashMap<>();
                params.put("ad_status","noAd");
                EventTracker.track("b_look_video_onaderror",params);

                callback.onError(extra);
            }
            Log.e("AdLiquid", "onVideoError else ==onError ");

        }

    }
}

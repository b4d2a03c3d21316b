/*
 * Follows a reward video once it starts showing and turns its show, reward, completion, error and
 * close events into tracking events and callback calls. Each event is tracked once unconditionally
 * under a name ending in 1, then again with the same properties only when a callback exists.
 * onRewardVerify writes the verified flag into the array shared through outer, and onAdClose
 * passes that value to onClose. A reward therefore counts only if verification arrives before
 * close.
 */
package org.cocos2dx.javascript.ads;

import android.util.Log;

import com.ixnovio.union.sdk.KeyBehaviorReport;
import com.ixnovio.union.sdk.UnionRewardVideoAd;

import java.util.HashMap;

import org.cocos2dx.javascript.analytics.event.EventTracker;

class RewardInteractionListener implements UnionRewardVideoAd.UnionRewardAdInteractionListener {
    final RewardVideoListener2 outer;
    final UnionRewardVideoAd ad;

    RewardInteractionListener(RewardVideoListener2 outer, UnionRewardVideoAd ad) {
        this.outer = outer;
        this.ad = ad;
    }

    @Override
    public void onAdClose() {
        // KeyBehaviorReport.report runs on both close and show, with or without a callback.
        KeyBehaviorReport.report();
        HashMap<String, String> props = new HashMap<>();
        props.put("ad_status","onAdClose");
        props.put("source",ad.source());
        // slot_id is read from the manager's currentSlotId at close time, so a newer
        // showRewardVideo call changes what is reported here.
        props.put("slot_id",""+outer.adManager.currentSlotId);
        EventTracker.track("b_look_video_onadclose1",props);

        if (outer.callback != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ad_status","onAdClose");
            params.put("source",ad.source());
            params.put("slot_id",""+outer.adManager.currentSlotId);
            EventTracker.track("b_look_video_onadclose",params);
            // rewarded[0] stays false unless onRewardVerify set it to true earlier for this show.
            outer.callback.onClose(outer.extra,outer.rewarded[0]);

        }
        Log.e("AdLiquid", "onClose == ");
    }

    @Override
    public void onAdShow() {
        KeyBehaviorReport.report();

        HashMap<String, String> props = new HashMap<>();
        props.put("scence_ad_click","app");
        props.put("source",ad.source());
        props.put("slot_id",""+ outer.adManager.currentSlotId);
        EventTracker.track("b_look_video_onadshow1",props);

        if (outer.callback != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("scence_ad_click","app");
            params.put("source",ad.source());
            params.put("slot_id",""+ outer.adManager.currentSlotId);
            EventTracker.track("b_look_video_onadshow",params);

            outer.callback.onShow(outer.extra);

        }


        Log.e("AdLiquid", "onAdShow == ");
    }

    @Override
    public void onAdVideoBarClick() {
    }

    @Override
    public void onRewardVerify(boolean verified, int amount, String name) {

        Log.e("AdLiquid", "onRewardVerify == ");
        // Assigns rather than combines, so a later call with false clears an earlier true.
        outer.rewarded[0] = verified;

    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onVideoComplete() {
        // Completion is separate from the reward: a finished video without verification still
        // closes with rewarded false.
        if (outer.callback != null) {
            outer.callback.onComplete(outer.extra);
        }
        Log.e("AdLiquid", "onComplete == ");
    }

    @Override
    public void onVideoError() {

        HashMap<String, String> props = new HashMap<>();
        props.put("ad_status","onVideoError");
        props.put("source",ad.source());
        props.put("slot_id",""+ outer.adManager.currentSlotId);
        EventTracker.track("b_look_video_onadvideoerror1",props);

        if (outer.callback != null) {

            HashMap<String, String> params = new HashMap<>();
            params.put("ad_status","onVideoError");
            params.put("source",ad.source());
            params.put("slot_id",""+ outer.adManager.currentSlotId);
            EventTracker.track("b_look_video_onadvideoerror",params);

            // A playback error after the ad has shown goes through the same onError as a load
            // failure, with the same extra.
            outer.callback.onError(outer.extra);

        }
        Log.e("AdLiquid", "onVideoError == ");

        System.out.println("AdLiquid onVideoError ");

    }
}

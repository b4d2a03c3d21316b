/*
 * Keeps a reward-video slot's ordered list of fallback ad SDKs and works through it one entry at a
 * time. The list comes from the ADX manager by ad name in the constructor and can be replaced by
 * loadAds, which also strips SDKs the manager marks unsupported. startWaitTimer arms a countdown
 * of the slot's wait time. Unless cancel runs first, the countdown's finish either starts the next
 * fallback or reports a timeout error. onSourceFailed and loadNextSource each pop the head entry
 * and hand it to loadBackupSdk, which picks the adapter on the main thread.
 */
package com.ixnovio.union.sdk.loader;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.union.sdk.UnionAdConstant;
import com.ixnovio.union.sdk.AdUnionTool;
import com.ixnovio.union.sdk.UnionAdSlot;
import com.ixnovio.union.sdk.UnionRewardVideoAd;
import com.ixnovio.union.sdk.adapter.AdColonyLoader;
import com.ixnovio.union.sdk.adapter.IronSourceAdLoader;
import com.ixnovio.union.sdk.adapter.UnityRewardLoader;
import com.ixnovio.union.sdk.adapter.VungleLoader;
import com.ixnovio.union.sdk.log.AdLog;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;

import java.util.Arrays;
import java.util.List;

/**
 * 激励视频广告位 加载超时 自售补余逻辑类
 */
public final class RewardVideoAdBackup  implements AdLoader {

    private List<String> backupSdkList;//自售补余列表
    UnionAdSlot slot;
    UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    /**
     * Ad name from the last startWaitTimer call; used only in log text and in the timer's fallback
     * call.
     */
    String source;
    /**
     * Set by cancel and cleared when a timer starts; a timer that finishes while it is true only
     * logs.
     */
    boolean cancelled;

    private Handler mainHandler;
    /**
     * Number of entries taken from the list so far, incremented before each load, so the first
     * fallback is reported as 1 and the second as 2.
     */
    private int usedCount = 0;
    /**
     * At most one timer is kept; starting a new one cancels the previous one.
     */
    private CountDownTimer timeoutTimer;

    public RewardVideoAdBackup(UnionAdSlot slot, String adName,UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        backupSdkList = AdTool.getAdTool().getAdxManager().getBackupSdkList(adName);
        // A forced slot never falls back to __sdk__gg; List.remove(Object) drops only its first
        // occurrence.
        if (slot.isForce()) {
            backupSdkList.remove("__sdk__gg");
        }
        AdLog.d("AdxManager","使用补余广告列表: " +  Arrays.toString(backupSdkList.toArray()));
    }

    @Override
    public final void loadSource(String adSourceName, String adName) {
        if (slot == null || listener == null) {
            return;
        }
        try {
            // In debug mode the message is also shown as a toast; any exception from building or
            // showing it is swallowed by the empty catch.
            String msg = "Ad激励视频广告位 " + slot.getSlotId() + " 用 " + adSourceName + " 补余" + adName;
            if (AdUnionTool.getAdTool().isDebug()) {
                AdLog.i("UAD_LOG", msg);
                Toast.makeText(AdUnionTool.getAdTool().getContext(), msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {}
        slot.setAdCount(1);
        "lv".equals(adSourceName);
    }

    @Override
    public final void onSourceFailed(String adName) {
        // With nothing left to try, or no slot or listener, the failure is dropped without
        // notifying the listener.
        if (slot == null || listener == null || backupSdkList == null || backupSdkList.size() == 0) {
            return;
        }
        // Takes the head entry: with [__sdk__ut, __sdk__vg], source becomes __sdk__ut, the list
        // shrinks to [__sdk__vg] and usedCount goes from 0 to 1.
        String source = backupSdkList.get(0);
        backupSdkList.remove(0);
        usedCount++;
        AdLog.d("UAD_LOG","激励视频广告位 " + slot.getSlotId() + " 用 " + source + " 补余");
        slot.setAdCount(1);
        loadBackupSdk(source, adName);
    }

    @Override
    public final void startWaitTimer(final String adName, final LoadCallback callback) {
        source = adName;
        // A wait time of zero or less arms no timer, though source is still recorded above.
        if (slot == null || slot.getWait_time() <= 0) {
            return;
        }
        // Cancels a running timer so its onFinish cannot also fire a fallback or an error.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // Reset so that an earlier cancel() does not silence this new timer.
        cancelled = false;
        // Counts down wait_time milliseconds and logs about once a second; a value of 3000
        // finishes about three seconds later.
        timeoutTimer = new CountDownTimer(slot.getWait_time(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                AdLog.d("UAD_LOG","slot_id=" + slot.getSlotId()  + " source=" + source + "非瀑布流请求广告倒计时：millisUntilFinished = " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (!cancelled) {
                    // isReady is true when the list is empty or the slot or listener is null, so
                    // this branch runs only while fallbacks remain.
                    if (!RewardVideoAdBackup.this.isReady()) {
                        AdLog.w("UAD_LOG",source + "广告超时进行补余");
                        loadNextSource(source);
                    } else if (RewardVideoAdBackup.this.listener != null) {
                        AdLog.w("UAD_LOG",source + "广告超时");
                        RewardVideoAdBackup.this.listener.onError(UnionAdConstant.AdError.UNKNOWN_ERROR, "广告超时");
                    }
                    // The callback hears of the timeout in both branches, but not once cancel()
                    // has run.
                    if (callback != null) {
                        callback.onTimeout();
                    }
                } else {
                    AdLog.w("UAD_LOG",source + "广告无超时");
                }
            }
        };
        timeoutTimer.start();
    }

    @Override
    public final void cancel() {
        AdLog.i("UAD_LOG", "setCallback " + (timeoutTimer != null));
        // The flag is set even when no timer exists; a later startWaitTimer clears it again.
        cancelled = true;
        if (timeoutTimer != null) {
            AdLog.d("UAD_LOG",source + "广告无超时");
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    @Override
    public final boolean isReady() {
        // Returns true when nothing more can be loaded: no slot, no listener, or an empty or
        // absent list.
        return slot == null || listener == null || backupSdkList == null || backupSdkList.size() == 0;
    }

    @Override
    public final void loadAds(List<String> source, UnionRewardVideoAd adLoader) {
        // With no list yet, the given list itself is kept, so the removal below alters the
        // caller's list.
        if (backupSdkList == null) {
            backupSdkList = source;
        } else {
            // Otherwise the existing list object is refilled in place with the new entries.
            backupSdkList.clear();
            backupSdkList.addAll(source);
        }

        List<String> notSupportSdks = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if (notSupportSdks != null && notSupportSdks.size() > 0) {
            if (backupSdkList != null && backupSdkList.size() > 0) {
                // removeAll drops every occurrence of each unsupported name.
                backupSdkList.removeAll(notSupportSdks);
                AdLog.d("UAD_LOG","自售补余列表长度： " +  backupSdkList.size());
            }
        }
    }

    @Override
    public void loadNextSource(String adName) {
        if (slot == null || listener == null || backupSdkList == null || backupSdkList.size() == 0) {
            return;
        }
        AdLog.d("UAD_LOG","config补余列表： " +  Arrays.toString(backupSdkList.toArray()));
        String source = backupSdkList.get(0);
        backupSdkList.remove(0);
        usedCount++;
        AdLog.d("UAD_LOG","非瀑布流激励视频广告位 " + slot.getSlotId() + " 用 " + source + " 补余");
        slot.setAdCount(1);
        loadBackupSdk(source, adName);
    }

    private void loadBackupSdk(final String sdkName, final String adName) {
        // Created once and reused, so adapter loads run on the main thread whatever thread calls
        // in.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Reported on the calling thread before the load is posted, with the count already
        // including this entry.
        UnionAdEventTracker.reportBackupCount(slot, sdkName, usedCount);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // A name matching no branch loads nothing: the next entry is tried, or the
                // listener gets 60002 when none is left.
                if ("__sdk__ut".equals(sdkName)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ut"));
                    AdLog.d("UAD_LOG", "UnityAds RewardVideoAdBackup fetchRewardAd...");
                    UnityRewardLoader.loadRewardVideo(slot, listener, RewardVideoAdBackup.this, "", adName, false);

                } else if ("__sdk__vg".equals(sdkName)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "vg"));
                    VungleLoader.loadAd( slot,listener, RewardVideoAdBackup.this, adName, "" ,false);
                } else if ("__sdk__adc".equals(sdkName)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "adc"));
                    AdColonyLoader.loadAd(slot,listener,RewardVideoAdBackup.this,adName,"",false);
                } else if ("__sdk__is".equalsIgnoreCase(sdkName)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "is"));
                    IronSourceAdLoader.loadAd(slot, listener,RewardVideoAdBackup.this,"","",false);

                } else if (!isReady()) {
                    loadNextSource(adName);
                } else {
                    listener.onError(UnionAdConstant.AdError.SDK_NOT_SUPPORT, "不支持广告源: " + sdkName);
                }
            }
        });
    }
}

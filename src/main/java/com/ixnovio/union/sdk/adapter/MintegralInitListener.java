/*
 * Receives the Mintegral SDK initialization result. Success sets MintegralAdLoader.initialized so
 * that loads can proceed and reports status 1. Failure only logs and reports status 0 with the
 * message, leaving the flag unchanged.
 */
package com.ixnovio.union.sdk.adapter;

import com.mbridge.msdk.out.SDKInitStatusListener;
import com.ixnovio.union.sdk.report.UnionAdEventTracker;
import com.ixnovio.union.sdk.util.AdLog;

public final class MintegralInitListener implements SDKInitStatusListener {

    public MintegralInitListener() {
    }


    @Override
    public void onInitSuccess() {
        MintegralAdLoader.initialized = true;
        AdLog.info("UAD_LOG", "Mintegral广告SDK初始化成功");
        UnionAdEventTracker.reportInit("mtg", 1, "");
    }

    @Override
    public void onInitFail(String s) {
        AdLog.info("UAD_LOG", "Mintegral广告SDK初始化失败, errorMsg:" + s);
        UnionAdEventTracker.reportInit("mtg", 0, s);
    }
}

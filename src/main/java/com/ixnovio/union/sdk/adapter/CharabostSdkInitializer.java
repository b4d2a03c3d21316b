/*
 * Runs a one-time Charabost setup that only splits the id string and logs its parts; a static flag
 * makes every call after a success return at once.
 */
package com.ixnovio.union.sdk.adapter;

import android.text.TextUtils;

import com.ixnovio.union.sdk.util.AdLog;

public final class CharabostSdkInitializer {
    private static boolean isInitialized = false;
    public static void initCharabost(String appId) {
        if (TextUtils.isEmpty(appId) || isInitialized) {
            return;
        }
        try {

            // Without an "&" in appId, reading ids[1] throws; the catch logs the failure, the flag
            // stays false, and a later call tries again.
            String[] ids = appId.split("&");
            AdLog.info("UAD_LOG", "Charabost appid= " + ids[0]);
            AdLog.info("UAD_LOG", "Charabost appSignature length=" + ids[1].length());
            isInitialized = true;
            AdLog.info("UAD_LOG", "Charabost初始化成功 sInit=" + isInitialized);
        } catch (Exception e) {
            AdLog.info("UAD_LOG", "Charabost初始化失败：" + e.getMessage());
        }

    }

}

/*
 * Broadcast receiver for package-install events that logs each broadcast; it reads the intent's
 * action and data inside a try block whose exceptions are caught and ignored.
 */
package com.ixnovio.union.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnovio.union.sdk.log.AdLog;

/**
 * 监听包安装回调
 */
public final class PackageInstallReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        String Tag = "InstalledReceiver";
        AdLog.log(Tag, "UNION安装监听回调");
        try
        {
            String action = intent.getAction();
            // An intent without a data URI throws NullPointerException here, which the catch below
            // absorbs.
            intent.getData().getSchemeSpecificPart();
            Intent.ACTION_PACKAGE_ADDED.equals(action);
        } catch (Exception ex)
        {

        }
    }
}

/*
 * Reacts to boot and package broadcasts: on boot it runs onDeviceBoot on a new thread, which only
 * logs, and when a package is added or changed it asks AlertNotificationService to handle the
 * change.
 */
package com.epson.pulsenseview.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.epson.pulsenseview.service.notification.AlertNotificationService;
import com.epson.pulsenseview.utility.LogUtils;

public class AlertNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtils.d("AlertNotificationReceiver" + LogUtils.m() + " :start");

        // The two checks are separate ifs, but an intent carries one action, so at most one branch
        // runs.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            LogUtils.d("AlertNotificationReceiver" + LogUtils.m() + " :ACTION_BOOT_COMPLETED");
            // Boot work runs on its own thread so onReceive returns straight away.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("AlertNotificationReceiver" + LogUtils.m() + " :Thread");
                    onDeviceBoot(context);
                }
            }).start();
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                || Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())) {
            LogUtils.d("AlertNotificationReceiver" + LogUtils.m() + " :ACTION_PACKAGE_ADDED or ACTION_PACKAGE_CHANGED");
            onPackageChanged(context);
        }
    }

    final void onDeviceBoot(Context context) {
        LogUtils.d("AlertNotificationReceiver" + LogUtils.m() + " :end");
    }

    private void onPackageChanged(Context context) {
        AlertNotificationService.requestPackageChanged(context);
    }
}

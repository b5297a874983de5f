package com.epson.pulsenseview;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers a WebBroadcastReceiver for the action every web and BLE service here broadcasts on.
 */
public class Common {
    public static final String ACTION_COMMON = "com.epson.gps.sportsmonitor.W310_COMMON_ACTION";

    public static void registerReceiver(Context context, WebBroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(ACTION_COMMON);
        if (Build.VERSION.SDK_INT >= 33) {
            // the app's own broadcasts only
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}

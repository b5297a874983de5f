/*
 * Connection passed to ServiceUtils for start, unbind and stop. Both callbacks only log the
 * component name and keep no reference to the binder.
 */
package com.epson.pulsenseview;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.epson.pulsenseview.utility.LogUtils;

final class DeviceServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        LogUtils.d(LogUtils.m() + ":" + className);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        LogUtils.d(LogUtils.m() + ":" + className);
    }
}

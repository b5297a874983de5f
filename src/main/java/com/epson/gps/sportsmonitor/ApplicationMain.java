/*
 * Application class that installs MultiDex in attachBaseContext so classes in secondary dex files
 * can load, then caches the DeviceCommunicator singleton in onCreate.
 */
package com.epson.gps.sportsmonitor;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.pulsenseview.global.Global;

public final class ApplicationMain extends Global {

    public DeviceCommunicator communicator;

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public final void onCreate() {
		super.onCreate();
        communicator = DeviceCommunicator.getInstance();
    }

    public static ApplicationMain getInstance2() {
        // Casts the registered application, so it fails with ClassCastException if a different
        // Application class is running.
        return (ApplicationMain) AppContext.getApplication();
    }
}

/*
 * Reads device settings on each call and logs them: the 12/24-hour clock preference, the default
 * time zone's standard offset in minutes, and whether the network and GPS location providers are
 * enabled.
 */
package com.epson.pulsenseview.model.helper;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.epson.pulsenseview.utility.LogUtils;

import java.util.TimeZone;

public class OsSetting {
    /**
     * 時間表示設定を返す
     *
     * @param context アクティビティ情報
     * @return 設定値（24の場合は24時間表示、12の場合は12時間表示。未設定の場合は24）
     */
    public static int getSystemTime1224(Context context) {
        String timeSystem = Settings.System.getString(
                context.getContentResolver(),
                Settings.System.TIME_12_24);

        if (timeSystem == null) {
            //未設定の場合はNullになるので、Defaultということで24時間表示
            return 24;
        }
        LogUtils.d(LogUtils.m() + ":" + timeSystem);

        // The setting string is parsed as an integer, so "12" yields 12. A non-numeric value
        // throws NumberFormatException.
        return Integer.parseInt(timeSystem);
    }

    /**
     * タイムゾーン情報を返す(単位:分)
     *
     * @return int
     */
    public static int getTimeZone() {
        TimeZone defaultTimeZone = TimeZone.getDefault();

        LogUtils.d( ":" + defaultTimeZone.getRawOffset() / (60 * 1000));
        // The raw offset leaves out daylight saving, so a zone at UTC-5 gives -300 even while
        // summer time applies.
        return defaultTimeZone.getRawOffset() / (60 * 1000);
    }

    public static boolean isWifiEnabled(Context context) {
        // Reports the state of the network location provider from LocationManager.
        boolean wifiEnabled = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        LogUtils.d("wifiEnabled:" + wifiEnabled);
        return wifiEnabled;
    }

    public static boolean isGpsEnabled(Context context) {
        boolean gpsEnabled = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        LogUtils.d("gpsEnabled:" + gpsEnabled);
        return gpsEnabled;
    }
}

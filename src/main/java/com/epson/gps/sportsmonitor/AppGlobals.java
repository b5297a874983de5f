/*
 * Static holder for objects shared across the process; nothing here sets them, so each stays null
 * until assigned elsewhere, and any code can read or replace it.
 */
package com.epson.gps.sportsmonitor;

import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.data.ProductCode;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;

public final class AppGlobals {
	public static DeviceProfile sessionStore;
	public static String sessionKey;
	public static ConfigProfile sensorState;
	public static GpsConfig dataStore;
	public static DeviceSettings gpsState;
	public static Record logger;
	public static SyncData settings;
	public static ProductCode manager;
	public static DeviceSettingTable deviceState;
}

package com.epson.pulsenseview.utility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Would copy logcat to a file; logging is off (LogUtils), so it only runs and stops.
 */
public class LogcatService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

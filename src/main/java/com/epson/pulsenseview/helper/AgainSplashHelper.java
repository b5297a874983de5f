/*
 * When an activity is being recreated from saved state, it relaunches the splash screen in a new
 * task and clears the activities above it; the other two hooks do nothing.
 */
package com.epson.pulsenseview.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.epson.gps.sportsmonitor.ActivitySplash;
import com.epson.pulsenseview.controller.SplashActivity;

public class AgainSplashHelper {
	public static boolean isAgainSplash(SplashActivity base) {
		return false;
	}

	public static void onDestroy(Activity base) {
	}

	public static void startActivity(Activity base, Bundle savedInstanceState) {
		// A non-null bundle means the activity is being recreated, for example after process
		// death.
		if (savedInstanceState != null) {
			Intent intent = new Intent(base, ActivitySplash.class); // 起動したいActivityのClassを指定
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			base.startActivity(intent);

		}
	}
}

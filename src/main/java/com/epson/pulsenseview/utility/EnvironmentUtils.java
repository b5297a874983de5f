package com.epson.pulsenseview.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * App version and OS as sent to the web platform with uploads.
 */
public class EnvironmentUtils {

	public static String getUploaderAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getUploaderOs() {
		return "Android " + Build.VERSION.RELEASE;
	}
}

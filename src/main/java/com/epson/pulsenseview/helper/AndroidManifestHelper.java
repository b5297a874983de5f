/*
 * Reads this application's package and application info from PackageManager using the global
 * context. It derives version strings for display and logging from that info.
 */
package com.epson.pulsenseview.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;

public class AndroidManifestHelper {

	public final static ApplicationInfo getApplicationInfo(int flags) {
		Context context = Global.getContext();
		ApplicationInfo retval = null;
		try {
			PackageManager p_mgr = context.getPackageManager();
			// The flags select which optional info PackageManager fills in.
			ApplicationInfo info = p_mgr.getApplicationInfo(context.getPackageName(), flags);
			retval = info;

		} catch (PackageManager.NameNotFoundException e) {
			// On NameNotFoundException the trace is printed and null is returned, so callers
			// receive null.
			e.printStackTrace();
		}

		return retval;

	}

	public final static PackageInfo getPackageInfo(int flags) {
		Context context = Global.getContext();
		PackageInfo retval = null;
		try {
			PackageManager p_mgr = context.getPackageManager();
			PackageInfo info = p_mgr.getPackageInfo(context.getPackageName(), flags);
			retval = info;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return retval;

	}

	public final static int getVersionCode() {
		// GET_ACTIVITIES only adds activity info; versionCode and versionName are filled in
		// regardless.
		PackageInfo packageInfo = getPackageInfo(PackageManager.GET_ACTIVITIES);
		return packageInfo.versionCode;
	}

	public final static String getVersionName() {
		PackageInfo packageInfo = getPackageInfo(PackageManager.GET_ACTIVITIES);
		return packageInfo.versionName;
	}

	public final static String getResourceInfomationAppCopyRightString() {
		Context context = Global.getContext();
		return getVersionName() + "\n" + context.getResources().getString(R.string.information_app_copyright);
	}

	public final static String getResourceSettingTopVersionString() {
		String versionText = "ver %@";
		// replaceAll treats "%@" as a regex and the version name as a replacement string, so a
		// version name X yields "ver X".
		versionText = versionText.replaceAll("%@", getVersionName());
		return versionText;
	}


}

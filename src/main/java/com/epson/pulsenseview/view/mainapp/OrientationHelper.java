/*
 * Applies the screen orientation chosen for the main fragment's state to an activity. The
 * two-argument overload gets its value from the one-argument overload, which ignores its argument
 * and always returns portrait.
 */
package com.epson.pulsenseview.view.mainapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * 画面の回転制限を決めるユーティリティークラス<br>
 */
public class OrientationHelper {

	public static void decideRequestedOrientation(MainFragmentContext mainFragmentContext, Activity activity) {
		int orientation = decideRequestedOrientation(mainFragmentContext);
		// Only unspecified and portrait are applied; any other value would leave the activity's
		// requested orientation unchanged.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 回転制限をMainFragmentの状態から決めているところ。<br>
	 * 現在は状態によらず常に縦固定。
	 */
	public static int decideRequestedOrientation(MainFragmentContext mainFragmentContext) {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

}

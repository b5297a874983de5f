/*
 * Holds one start request queued by BaseActivityAlt while paused, with the arguments its
 * onPostResume passes back.
 */
package com.epson.gps.sportsmonitor.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

final class PendingLaunchAlt {
	/**
	 * A null fragment selects startActivityForResult on replay.
	 */
	public final Fragment fragment;
	public final Intent intent;
	public final int requestCode;
	public final Bundle options;

	public PendingLaunchAlt(Fragment fragment, Intent intent, int requestCode, Bundle options) {
		this.fragment = fragment;
		this.intent = intent;
		this.requestCode = requestCode;
		this.options = options;
	}
}

/*
 * Gives the same display-code, restore-to-splash and pause-deferral behaviour as BaseActivity2,
 * but is built on BlockingCompatActivity and queues PendingLaunchAlt entries. onPreCreate,
 * shouldContinue, onContentReady and getCode are final here. Subclasses can extend the start,
 * finish and resume handling, but cannot change how the code is set, how restored state is handled
 * or how the action bar is set up.
 */
package com.epson.gps.sportsmonitor.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.supportlib.app.BlockingCompatActivity;
import com.epson.gps.sportsmonitor.ActivitySplash;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.NotificationUtil;
import com.epson.gps.sportsmonitor.errors.CodeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 표시 코드를 갖는, BlockingCompatActivity을 상속하는 클래스.
 * 중요한 라이프 사이클에 대한 처리를 진행하며 다음과 같다.
 * <ul>
 * <li>CODE 설정</li>
 * <li>상태 복원 시 스플래시 화면부터 재시작</li>
 * <li>Paused 상태에서의 Activity 시작 및 종료를 재개 후로 연기</li>
 * <li>ActionBar 그림자 제거</li>
 * </ul>
 */
public abstract class BaseActivityAlt extends BlockingCompatActivity implements CodeProvider {
	/**
	 * Resolved in onPreCreate; it is "XXXX" when the "Common:DISPLAY_CODE" extra is missing or
	 * blank.
	 */
	protected String displayCode;

	private boolean finishRequested = false;
	/**
	 * Filled by the two start overrides while paused and emptied by onPostResume after replay.
	 */
	private final List<PendingLaunchAlt> pendingLaunches = Collections.synchronizedList(new ArrayList<PendingLaunchAlt>());

	@Override
	public final void onPreCreate(Bundle savedInstanceState) {
		super.onPreCreate(savedInstanceState);

		this.displayCode = getIntent().getStringExtra("Common:DISPLAY_CODE");
		if (StringUtils2.isBlank(this.displayCode)) {
			this.displayCode = "XXXX";
		}
	}

	@Override
	public final boolean shouldContinue(Bundle savedInstanceState) {
		// Any saved state sends the app back to ActivitySplash rather than restoring this screen;
		// returning false keeps the base class from continuing creation.
		if (savedInstanceState != null) {
			final ApplicationMain app = (ApplicationMain) AppContext.getApplication();
			app.communicator.postFlush();

			Intent intent = new Intent(this, ActivitySplash.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			return false;
		}
		return true;
	}

	@Override
	public final void onContentReady(Bundle savedInstanceState) {
		super.onContentReady(savedInstanceState);

		// Shadow removal is limited to API 21 and up and to screens that have a support action
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getSupportActionBar() != null) {
			getSupportActionBar().setElevation(0.0f);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		// While paused, finish() only sets the flag, so repeated calls before resuming lead to a
		// single deferred finish in onPostResume.
		if (isPaused()) {
			this.finishRequested = true;
		} else {
			super.finish();
		}
	}

	@Override
	public final String getCode() {
		return this.displayCode;
	}

	@Override
	@SuppressLint("RestrictedApi")
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		if (isPaused()) {
			this.pendingLaunches.add(new PendingLaunchAlt(null, intent, requestCode, options));
		} else {
			super.startActivityForResult(intent, requestCode, options);
		}
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
		if (isPaused()) {
			this.pendingLaunches.add(new PendingLaunchAlt(fragment, intent, requestCode, options));
		} else {
			super.startActivityFromFragment(fragment, intent, requestCode, options);
		}
	}

	@SuppressLint("RestrictedApi")
	@Override
	public void onPostResume() {
		super.onPostResume();

		NotificationUtil.cancelNotification();

		// Entries with a fragment go back through startActivityFromFragment so results reach that
		// fragment; super is used so nothing is queued again.
		for (PendingLaunchAlt launch : pendingLaunches) {
			if (launch.fragment == null) {
				super.startActivityForResult(launch.intent, launch.requestCode, launch.options);
			} else {
				super.startActivityFromFragment(launch.fragment, launch.intent, launch.requestCode, launch.options);
			}
		}

		pendingLaunches.clear();

		if (this.finishRequested) {
			finish();
		}
	}

	/**
	 * Returns true when there was an entry to pop; popBackStack itself is asynchronous, so the pop
	 * completes after this returns.
	 */
	protected final boolean popBackStackIfPresent() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
			return true;
		} else {
			return false;
		}
	}
}

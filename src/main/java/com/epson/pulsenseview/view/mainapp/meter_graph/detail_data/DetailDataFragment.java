/*
 * Base for detail-data fragments. From onCreate to onDestroy it runs an FpsControllerRunnable on
 * its own thread, built with this fragment as the listener and 60, paused in onPause and released
 * in onResume. For fade transitions it supplies alpha animations, and it tells an optional
 * listener when the fade-in ends. setWEDataEntity does nothing here, and subclasses override it.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.detail_data;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.FpsControllerRunnable;
import com.epson.pulsenseview.view.mainapp.meter_graph.IFpsControllerListener;

public abstract class DetailDataFragment extends BaseFragment implements
		IFpsControllerListener {

	private FpsControllerRunnable mUpdateRunnable = null;
	private Thread mUpdateThread;
	IFadeinFinishListener fadeinFinishListener;
	/**
	 * Durations in milliseconds, as the Animation setters take them. CROSSFADE_TIME is 550, the
	 * delay plus the fade-in.
	 */
	public static final long FADE_TIME = 275;
	public static final long CROSSFADE_TIME = FADE_TIME * 2;

	public interface IFadeinFinishListener{
		void onFadeinFinished();
	}

	public void setFadeinFinishListener(IFadeinFinishListener f){
		fadeinFinishListener = f;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim){
		// The enter fade is delayed by FADE_TIME, so it starts as a 275 ms exit fade ends.
		// Fill-after keeps the final alpha of 1.
		if (FragmentTransaction.TRANSIT_FRAGMENT_FADE == transit && enter){
			AlphaAnimation a = new AlphaAnimation(0.0f,1.0f);
			a.setFillAfter(true);
			a.setFillEnabled(true);
			a.setStartOffset(DetailDataFragment.FADE_TIME);
			a.setDuration(DetailDataFragment.FADE_TIME);
			a.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation arg0) {
					if (fadeinFinishListener != null){
						fadeinFinishListener.onFadeinFinished();
					}
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}});
			return a;

		}else if (FragmentTransaction.TRANSIT_FRAGMENT_FADE == transit && !enter){
			AlphaAnimation a = new AlphaAnimation(1.0f,0.0f);
			a.setFillAfter(true);
			a.setFillEnabled(true);
			a.setDuration(DetailDataFragment.FADE_TIME);
			return a;
		}

		return super.onCreateAnimation(transit, enter, nextAnim);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUpdateRunnable = new FpsControllerRunnable(this, 60);
		// The attach flag is set before the thread starts.
		mUpdateRunnable.setThreadAttach(true);
		mUpdateThread = new Thread(mUpdateRunnable);
		mUpdateThread.start();

	}

	@Override
	public void onPause() {
		mUpdateRunnable.setThreadPause(true);

		super.onPause();
	}

	@Override
	public void onResume() {
		mUpdateRunnable.setThreadPause(false);
		super.onResume();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// After the runnable is detached, this loop polls every 1 ms. It returns only once the
		// update thread has died, so onDestroy blocks until then.
		mUpdateRunnable.setThreadAttach(false);
		while (mUpdateThread.isAlive()) {
			sleep(1);
		}
	}

	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt is printed and swallowed, and the wait loop keeps polling.
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing by default. CalorieDetailDataFragment overrides it to load its totals.
	 */
	public void setWEDataEntity(WEDataEntity entity, boolean isAnimation) {

	}
}

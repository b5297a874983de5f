/*
 * Slides setting views sideways or up and down with ObjectAnimator, measuring distances against
 * the window's visible display frame. Horizontal moves run between zero and a fraction of the
 * display width, which is TRANS_RATE unless a rate is given. Vertical moves run between the full
 * display height and a part of it. The move methods last DURATION milliseconds and attach the
 * shared OnClickStopper listener; the set methods run at zero duration and attach no listener.
 */
package com.epson.pulsenseview.helper;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;

import com.epson.pulsenseview.utility.LogUtils;

public class SettingAnimationHelper {

	/**
	 * Fraction of the display width used as the horizontal offset; on a 1080-pixel-wide frame the
	 * offset is 864 pixels.
	 */
	public final static float TRANS_RATE = 0.8f;

	public final static long DURATION = 500l;

	/**
	 * Measures the visible frame of the window the view is attached to, so system bars are
	 * excluded; each call measures afresh.
	 */
	public static Rect getDisplayRect(View view) {
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		return rect;
	}

	public static int getDisplayWidth(View view) {
		return getDisplayRect(view).width();
	}

	public static int getDisplayHeight(View view) {
		return getDisplayRect(view).height();
	}

	/**
	 * Slides in from the right: translationX goes from width times TRANS_RATE back to 0.
	 */
	public static void moveLeft(View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", getDisplayWidth(view) * TRANS_RATE,
				0.0f);
		animator.setDuration(DURATION);
		animator.addListener(OnClickStopper.ANIMATIOR_END_CLICK_UNLOCK);
		animator.start();
	}

	public static void moveLeft(View view, float rate) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", getDisplayWidth(view) * rate, 0.0f);
		animator.setDuration(DURATION);
		animator.addListener(OnClickStopper.ANIMATIOR_END_CLICK_UNLOCK);
		animator.start();
	}

	/**
	 * Zero duration, so the view lands at translationX 0 at once.
	 */
	public static void setLeft(View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", getDisplayWidth(view) * TRANS_RATE,
				0.0f);
		animator.setDuration(0l);
		animator.start();
	}

	public static void moveRight(View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0.0f,
				getDisplayWidth(view) * TRANS_RATE);
		animator.setDuration(DURATION);
		animator.addListener(OnClickStopper.ANIMATIOR_END_CLICK_UNLOCK);
		animator.start();
	}

	public static void moveRight(View view, float rate) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0.0f, getDisplayWidth(view) * rate);
		animator.setDuration(DURATION);
		animator.addListener(OnClickStopper.ANIMATIOR_END_CLICK_UNLOCK);
		animator.start();
	}

	public static void setRight(View view) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0.0f,
				getDisplayWidth(view) * TRANS_RATE);
		animator.setDuration(0l);
		animator.start();
	}

	/**
	 * Moves translationY from the full height to height times (1 - rate); with height 1920 and
	 * rate 0.6 that is 1920 to 768.
	 */
	public static void moveTop(View view, float rate) {
		float start = getDisplayHeight(view);
		float end = getDisplayHeight(view) * (1 - rate);
		LogUtils.d("start=" + start);
		LogUtils.d("end=" + end);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
		animator.setDuration(DURATION);
		animator.addListener(OnClickStopper.ANIMATIOR_END_CLICK_UNLOCK);
		animator.start();
	}

	/**
	 * Reverses moveTop, ending with the view pushed down by the full height.
	 */
	public static void moveBottom(View view, float rate) {
		float start = getDisplayHeight(view) * (1 - rate);
		float end = getDisplayHeight(view);
		LogUtils.d("start=" + start);
		LogUtils.d("end=" + end);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", start, end);
		animator.setDuration(DURATION);
		animator.addListener(OnClickStopper.ANIMATIOR_END_CLICK_UNLOCK);
		animator.start();
	}
}

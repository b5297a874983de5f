/*
 * Shows a "calorie target reached" overlay that zooms in over the calorie meter and closes on a
 * tap. setTarget opens it only while it is hidden and the current meter type is "meter.calorie",
 * then writes the clamped target into targetCalorie. The zoom-in listener sets click when the
 * animation ends, and a tap while click is true calls resetView. resetView plays the zoom-out,
 * hides the view, clears the open flag in MainFragmentContext and lets OrientationHelper pick the
 * orientation. Every visibility change is passed on to an optional IOnVisibilityChangeListener.
 */
package com.epson.pulsenseview.view.mainapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.UnitSystemType;
import com.epson.pulsenseview.helper.OnClickStopper;

public class CalorieTargetReached extends LinearLayout {

	/**
	 * Inflating with this layout as root returns the root, so this field is the overlay itself and
	 * its setVisibility calls go through the override at the end of the class.
	 */
	private View view;
	private TextView targetCalorie;// 目標カロリーの数字
	private Animation opener, closer;
	private AnimationListener animationListener, closerListener;
	View targetReach;
	/**
	 * True only from the end of the zoom-in until the next animation starts; the tap handler
	 * ignores taps while it is false, so the overlay cannot be closed mid-animation.
	 */
	boolean click = false;
	private final int limitCal = 4000;// 目標カロリーの上限
	private final int limitCalMin = 0;// 目標カロリーの下限

	public boolean isClick() {
		return click;
	}

	private MainFragmentContext mainFragmentContext = null;

	public void setMainFragmentContext(MainFragmentContext mainFragmentContext) {
		this.mainFragmentContext = mainFragmentContext;
	}

	public CalorieTargetReached(Context context) {
		super(context);
		init();
	}

	public CalorieTargetReached(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CalorieTargetReached(Context context, AttributeSet attrs,
			int defStyle) {

		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		// The layout editor gets an empty view, skipping inflation, the font asset and the unit
		// preference.
		if (isInEditMode()) {
			return;
		}

		String str;

		LayoutInflater li = LayoutInflater.from(this.getContext());
		view = li.inflate(R.layout.view_calorie_target_reached, this);

		Typeface tf = Typeface.createFromAsset(Global.getContext().getAssets(), "fonts/" + "Roboto-Regular.ttf");
		// set typeface
		targetCalorie = (TextView) view.findViewById(R.id.targetCalorie);
		targetCalorie.setTypeface(tf);
		TextView congrCal = (TextView) view.findViewById(R.id.congratsCal);
		congrCal.setTypeface(tf);
		// 単位表示(単位系に応じて切り替え)
		if (EnvironmentPreferenceHelper.getUnitSystem() == 
					UnitSystemType.IMPERIAL_UNITS) {
			str = getContext().getString(R.string.unit_cal_imperial);
		} else {
			str = getContext().getString(R.string.unit_cal_metric);
		}
		
		TextView textCalorie = (TextView) view.findViewById(R.id.textCalorie);
		textCalorie.setTypeface(tf);
		textCalorie.setText(str);

		targetReach = view.findViewById(R.id.targetReach);
		// 広範囲にボタンを割り当て。
		targetReach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (click == false) {
					return;
				}
				resetView();
			}
		});
		// Must run before resetView, because resetTargetAnimation attaches closerListener to the
		// zoom-out.
		resetListener();
		// Starts hidden; mainFragmentContext is still null here, so only the zoom-out and GONE
		// apply.
		resetView();
	}

	private void resetListener() {
		animationListener = new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				targetReach.setClickable(false);
				click = false;

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				targetReach.setClickable(true);
				click = true;
			}
		};
		closerListener = new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				targetReach.setClickable(false);
				click = false;

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				targetReach.setClickable(true);
				// Unlike the opener, the end of closing leaves click false, so further taps do
				// nothing until setTarget opens the overlay again.
				click = false;

			}
		};
	}

	public void resetView() {
		resetTargetAnimation();
		// GONE is set right after the zoom-out starts rather than when it ends, and it reaches the
		// visibility listener through the override.
		view.setVisibility(GONE);
		if (mainFragmentContext != null) {
			mainFragmentContext.setOpenTargetReach(false);
			OrientationHelper.decideRequestedOrientation(mainFragmentContext,
					(Activity) getContext());
		}

	}

	// クローズアニメーション
	private void resetTargetAnimation() {
		closer = AnimationUtils.loadAnimation(getContext(),R.anim.zoomout);
		closer.setFillAfter(false);
		closer.setAnimationListener(closerListener);
		// When OnClickStopper.lock returns false the zoom-out is skipped, but the view is still
		// hidden by resetView.
		if (OnClickStopper.lock(closer)) {
			view.startAnimation(closer);
		}
	}

	public void setTarget(long _targetCalorie, boolean resetAnimStartoffset) {

		// Does nothing if the overlay is already showing or another meter is selected.
		if (view.getVisibility() == VISIBLE|| 
				!mainFragmentContext.getCurrantMeterType().equals(
						"meter.calorie")) {
			return;
		}

		// true plays zoomin; false plays the variant with a zero start offset.
		if (resetAnimStartoffset) {
			setTargetAnimation();
		} else {
			setTargetAnimationStartOffsetZero();
		}

		// The animation has already started, so clamped values still open the overlay: 2500 shows
		// "  2500 ", -10 shows "     0 ", and 5000 shows "  4000 ".
		int cal = (int) _targetCalorie;
		if (cal <= 0) {
			targetCalorie.setText(String.format("%6d ", 0));
			return;
		} else if (cal >= limitCal) {
			targetCalorie.setText(String.format("%6d ", limitCal));
			return;
		} else {
			targetCalorie.setText(String.format("%6d ", _targetCalorie));
		}

	}

	private void setTargetAnimation() {

		opener = AnimationUtils.loadAnimation(getContext(), R.anim.zoomin);
		opener.setFillAfter(false);
		opener.setFillEnabled(false);
		setAnimationListener(opener);
		view.startAnimation(opener);
		view.setVisibility(VISIBLE);
	}

	private void setTargetAnimationStartOffsetZero() {

		opener = AnimationUtils.loadAnimation(getContext(),
				R.anim.zoomin_startoffset_zero);
		opener.setFillAfter(false);
		opener.setFillEnabled(false);
		setAnimationListener(opener);
		view.startAnimation(opener);
		view.setVisibility(VISIBLE);
	}

	private void setAnimationListener(Animation anim) {
		anim.setAnimationListener(animationListener);
	}

	private IOnVisibilityChangeListener mOnVisibilityChangeListener;

	public void setOnVisibilityChangeListener(
			IOnVisibilityChangeListener onVisibilityChangeListener) {
		this.mOnVisibilityChangeListener = onVisibilityChangeListener;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (mOnVisibilityChangeListener != null) {
			mOnVisibilityChangeListener.onVisibilityChange(visibility);
		}
	}

}

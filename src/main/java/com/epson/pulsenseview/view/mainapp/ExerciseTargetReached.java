/*
 * Shows an "exercise target reached" overlay that zooms in over the exercise meter and closes on a
 * tap. setTareget takes the target, divides it by 60 for display and caps it at 120. It opens the
 * overlay only when the target is above limitTimeMin, the overlay is hidden and the meter type is
 * "meter.exercise". The opener's listener sets click when the zoom-in ends, and a tap then calls
 * resetView, which plays the zoom-out, hides the view, clears the open flag in MainFragmentContext
 * and lets OrientationHelper choose the orientation. Every visibility change is passed on to an
 * optional IOnVisibilityChangeListener.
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
import com.epson.pulsenseview.helper.OnClickStopper;

public class ExerciseTargetReached extends LinearLayout {

	private View view;

	private TextView targetExerciseMinutes;

	private TextView targetExerciseHour;

	private Animation opener, closer;
	
	private AnimationListener animationListener, closerListener;

	/**
	 * 7200 / 60 = 120, which is the capped text shown for values at or above this.
	 */
	private final int limitTimes = 7200;// この数値以上の場合は120表示

	/**
	 * Targets at or below this value return early, so the overlay never opens for them.
	 */
	private final int limitTimeMin = 59; // この数値以下の値表示はしない。

	View targetReach;
	boolean click = false;

	public boolean isClick() {
		return click;
	}

	private MainFragmentContext mainFragmentContext = null;

	public void setMainFragmentContext(MainFragmentContext mainFragmentContext) {
		this.mainFragmentContext = mainFragmentContext;
	}

	public ExerciseTargetReached(Context context) {
		super(context);
		init();
	}

	public ExerciseTargetReached(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExerciseTargetReached(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		if (isInEditMode()) {
			return;
		}

		LayoutInflater li = LayoutInflater.from(this.getContext());
		// With this layout as root, inflate returns the root, so view is this overlay and its
		// setVisibility goes through the override below.
		view = li.inflate(R.layout.view_exercise_target_reached, this);

		Typeface tf = Typeface.createFromAsset(Global.getContext().getAssets(), "fonts/" + "Roboto-Regular.ttf");
		// set typeface
		targetExerciseHour = (TextView) view.findViewById(R.id.targetExerciseHour);
		targetExerciseHour.setTypeface(tf);
		targetExerciseMinutes = (TextView) view.findViewById(R.id.targetExerciseMinutes);
		targetExerciseMinutes.setTypeface(tf);
		TextView textExercise = (TextView) view.findViewById(R.id.textExercise);
		textExercise.setTypeface(tf);
		String hour = this.getContext().getString(R.string.unit_hour);
		textExercise.setText(hour);

        TextView textMinuits = (TextView)view.findViewById(R.id.textExerciseMinutes);
				// The separate minutes label stays hidden; textExercise, holding the unit_hour
				// string, is the only unit label next to the number.
				textMinuits.setVisibility(View.GONE);
		
		// congratsText set typeface
		TextView congrTime = (TextView) findViewById(R.id.congratsTime);
		congrTime.setTypeface(tf);
		

		targetReach = view.findViewById(R.id.targetReach);
		// Attaches the tap handler and builds closerListener, which resetView's zoom-out needs
		// before it starts.
		resetListener();
		resetView();
	}

	private void resetListener() {
		// 広範囲にボタンを割り当て。
		targetReach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (click == false) {
					return;
				}
				resetView();
			}
		});
		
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
				// Closing leaves click false, so taps are ignored until setTareget opens the
				// overlay again.
				click = false;

			}
		};		
	}

	public void resetView() {
		// クローズアニメーションの実施
		resetTargetAnimation();
		// Hidden right after the zoom-out starts, not when it ends; this also reaches the
		// visibility listener.
		view.setVisibility(GONE);
		if (mainFragmentContext != null) {
			mainFragmentContext.setOpenTargetReach(false);
			OrientationHelper.decideRequestedOrientation(
					mainFragmentContext, (Activity) getContext());
		}
	}

	// クローズアニメーション
	private void resetTargetAnimation() {
		closer = AnimationUtils.loadAnimation(
				getContext(),
				R.anim.zoomout);
		closer.setFillAfter(false);
		closer.setAnimationListener(closerListener);
		// When OnClickStopper.lock returns false the zoom-out is skipped, but the view is still
		// hidden.
		if(OnClickStopper.lock(closer)){
		view.startAnimation(closer);
		}
		
	}

	public void setTareget(long _targetTime, boolean animation) {

		// Skips reopening while the overlay is visible or when another meter is selected.
		if (view.getVisibility() == VISIBLE || 
				!mainFragmentContext.getCurrantMeterType().equals(
						"meter.exercise")) {
			return;
		}

		int _time = (int) _targetTime;
		// Integer division: 3600 becomes 60 and is shown as " 60 ", 90 becomes 1, and 7199 becomes
		// 119.
		_time /= 60;

		// Unlike CalorieTargetReached, a small target returns before any text or animation is set.
		if ((int) _targetTime <= limitTimeMin) {
			return;
		}

		if (((int) _targetTime) >= limitTimes) {
			targetExerciseHour.setText("120 ");
		} else {
			targetExerciseHour.setText(String.format("%3d ", _time));
		}

		if ((int) _targetTime <= limitTimeMin) {// 目標時間が60秒未満なら表示しない
			return;
		} else {
			// true plays zoomin; false plays the variant with a zero start offset.
			if (animation) {
				setTargetAnimation();
			} else {
				setTargetAnimationStartOffsetZero();
			}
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
	
	private void setAnimationListener(Animation anim){
		anim.setAnimationListener(animationListener);
	}

	private IOnVisibilityChangeListener mOnVisibilityChangeListener;

	public void setOnVisibilityChangeListener(
			IOnVisibilityChangeListener onVisibilityChangeListener) {
		this.mOnVisibilityChangeListener = onVisibilityChangeListener;
	}

	@Override
	public void setVisibility(int visibility) {
		// Forwards each change, including the GONE set in resetView, to the registered listener.
		super.setVisibility(visibility);
		if (mOnVisibilityChangeListener != null) {
			mOnVisibilityChangeListener.onVisibilityChange(visibility);
		}
	}
}

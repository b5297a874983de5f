/*
 * A LinearLayout that shows the step-target-reached overlay with the target step count. setTarget
 * opens it with an open animation, and resetView hides it and plays a close animation. The
 * animation listeners set the click flag and the clickable state, so a tap closes the overlay only
 * after an open animation has finished. resetView also clears openTargetReach in the shared
 * MainFragmentContext and reapplies the orientation. setMainFragmentContext must be called before
 * setTarget, which reads that context without a null check.
 */
package com.epson.pulsenseview.view.mainapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;

/**
 * 目標達成の表示
 *
 */
public class StepTargetReached extends LinearLayout {

	View targetReach;
    private View view;
    private TextView targetStep;

	/**
	 * True only from the end of an open animation until the next animation starts; the click
	 * handler closes the overlay only while it is true.
	 */
	boolean click = false;

	private Animation opener;
	private Animation closer;

	private Animation.AnimationListener animationListener;
	private Animation.AnimationListener closerListener;

	private IOnVisibilityChangeListener mOnVisibilityChangeListener;

	/**
	 * Bounds for the shown target: values at or below 0 show 0, and values at or above 30000 show
	 * 30000.
	 */
	private final int limitTarget = 30000;
	private final int limitTargetMin = 0;

	private MainFragmentContext mainFragmentContext = null;

    /** コンストラクタ */
    public StepTargetReached(Context context) {
        super(context);
        init();
    }

    /** コンストラクタ */
    public StepTargetReached(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** コンストラクタ */
    public StepTargetReached(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public boolean isClick() {
		return click;
	}

	public void setMainFragmentContext(MainFragmentContext mainFragmentContext) {
		this.mainFragmentContext = mainFragmentContext;
	}

    /**
	 * 初期化
	 */
	private void init() {

		// In the layout editor, inflation and asset loading are skipped, so view stays null.
		if (isInEditMode()) {
            return ;
        }

		view = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_step_target_reach, this);
		targetReach = view.findViewById(R.id.target_reach);

		Typeface typeFamily = Typeface.createFromAsset(Global.getContext()
				.getAssets(), "fonts/Roboto-Regular.ttf");

		targetStep = (TextView) view.findViewById(R.id.target_step);
		targetStep.setTypeface(typeFamily);

		TextView daily = ((TextView) view.findViewById(R.id.avg_daily));
		daily.setTypeface(typeFamily);

		String avg = getContext().getString(R.string.avg_step);
		TextView avgText = ((TextView) view.findViewById(R.id.avg_text));
		avgText.setTypeface(typeFamily);
		avgText.setText(avg);

		// The listeners must exist before resetView runs, because resetTargetAnimation attaches
		// closerListener to the close animation.
		resetListener();
		resetView();
	}

	private void resetListener() {

		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during an animation, or after a close, are ignored.
				if (!click) {
					return;
				}
				resetView();
			}
		};

		targetReach.setOnClickListener(listener);

		animationListener = new Animation.AnimationListener() {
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
		closerListener = new Animation.AnimationListener() {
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
				// After the close animation ends, click stays false, so taps do nothing until an
				// open animation has finished again.
				targetReach.setClickable(true);
				click = false;
			}
		};
	}

	public void resetView (){
		resetTargetAnimation();
		view.setVisibility(View.GONE);

    	// Null during init, because the context can only be set after construction, so the first
    	// reset only hides the view.
    	if (mainFragmentContext != null) {
    		mainFragmentContext.setOpenTargetReach(false);
    		// 回転許可フラグを戻すため
			OrientationHelper.decideRequestedOrientation(mainFragmentContext, (Activity)getContext());
    	}
	}

    private void resetTargetAnimation (){
        closer = AnimationUtils.loadAnimation(getContext(), R.anim.avg_full_close);
        closer.setFillAfter(false);
        closer.setAnimationListener(closerListener);
		// The close animation starts only when OnClickStopper.lock returns true; resetView hides
		// the view either way.
		if (OnClickStopper.lock(closer)) {
			view.startAnimation(closer);
		}
    }

    public void setTarget(long targetStepCount, boolean bAnimation) {
    	// Does nothing while the overlay is already visible, so repeated calls neither restart the
    	// animation nor change the number.
    	if (view.getVisibility() == View.VISIBLE) {
    		return;
    	}
    	// The overlay is shown only while the step meter is the current meter type.
    	if (!mainFragmentContext.getCurrantMeterType().equals("meter.step")) {
    		return;
    	}
		if (bAnimation) {
		    setTargetAnimation();
		} else {
    		setTargetAnimationStartOffsetZero();
		}

		// After the cast the value is clamped, e.g. 45000 shows as 30000 and -5 as 0; %6d
		// left-pads to six characters, so 1234 becomes two spaces, 1234 and a trailing space.
		int targetStep = (int) targetStepCount;

        if (targetStep <= limitTargetMin ){
            targetStep = limitTargetMin;
            this.targetStep.setText(String.format("%6d ", targetStep));
            return;
        }
        if (targetStep >= limitTarget ){
            targetStep = limitTarget;
            this.targetStep.setText(String.format("%6d ", targetStep));
            return;
        }
        this.targetStep.setText(String.format("%6d ", targetStep));
    }

	private void setTargetAnimation () {
        opener = AnimationUtils.loadAnimation(getContext(), R.anim.avg_full_open);
        opener.setFillAfter(false);
        opener.setFillEnabled(false);
        setAnimationListener(opener);
        view.startAnimation(opener);
        // The open animation's listener makes the overlay tappable when the animation ends.
        view.setVisibility(View.VISIBLE);
    }

	/**
	 * Same as setTargetAnimation but loads the startOffsetZero animation resource; setTarget uses
	 * it when bAnimation is false.
	 */
	private void setTargetAnimationStartOffsetZero() {
        opener = AnimationUtils.loadAnimation(
        		getContext(), R.anim.avg_full_open_startOffsetZero);
        opener.setFillAfter(false);
        opener.setFillEnabled(false);
        setAnimationListener(opener);
        view.startAnimation(opener);
        view.setVisibility(View.VISIBLE);
	}

    private void setAnimationListener (Animation animation){
        animation.setAnimationListener(animationListener);
    }

    public void setOnVisibilityChangeListener(IOnVisibilityChangeListener onVisibilityChangeListener) {
    	this.mOnVisibilityChangeListener = onVisibilityChangeListener;
    }

	@Override
	public void setVisibility(int visibility) {
		// inflate with a root attached returns that root, so view is this layout, and the
		// view.setVisibility calls in resetView and the open methods also reach this override and
		// notify the listener.
		super.setVisibility(visibility);

		if ( mOnVisibilityChangeListener != null ) {
			mOnVisibilityChangeListener.onVisibilityChange(visibility);
		}
	}
}

/*
 * A plain View that fills a bar from the left edge in proportion to a progress value from 0 to 1.
 * setProgress clamps the value and either animates to it over 200 ms or sets it at once. onDraw
 * reads the current value.
 */
package com.epson.pulsenseview.view.mainapp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar that fills from the left with the sync progress (0.0 to 1.0).
 */
public class ProgressBarCustomView extends View {
    private static final long ANIMATION_TIME = 200L;
    private final Paint paint = new Paint();
    private float progress = 0f;
    private ValueAnimator animator;

    public ProgressBarCustomView(Context context) {
        this(context, null);
    }

    public ProgressBarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float value, boolean isAnimation) {
        // Clamps the input: 1.5 becomes 1 and -0.2 becomes 0.
        float target = Math.max(0f, Math.min(1f, value));
        if (animator != null) {
            // Cancelling keeps progress at the last animated value, so the new animation starts
            // from where the bar is drawn now instead of jumping.
            animator.cancel();
            animator = null;
        }
        if (isAnimation) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(ANIMATION_TIME);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    progress = (Float) a.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    public void resetView() {
        setProgress(0f, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a width of 400 and progress 0.25 fill the first 100 pixels.
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}

package com.epson.pulsenseview.view.meter.renderer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

/**
 * Builds animators that write one renderer property per frame and request a redraw. Nothing is
 * started here; the caller starts the returned animator.
 */
public class RendererAnimatorFactory {
    
    /**
     * Make Renderer Animator (Set X).
     * @param target  Target Renderer
     * @param strX  Set X
     * @param duration MS
     * @return Aminator
     */
    public final static Animator createXAnimator(final AbstractRenderer target, float strX, long duration) {
        // The start value is read when the animator is built, not when it starts. If the target
        // moves in between, the first frame jumps back to this value.
        return createXAnimator(target, target.getX(), strX, duration);
    }

    public static Animator createXAnimator(final AbstractRenderer target, float startX, float strX, long duration) {
        // ofFloat produces Float animated values, so the cast in the listener always holds.
        ValueAnimator aminator = ValueAnimator.ofFloat(startX, strX);
        aminator.setDuration(duration);
        aminator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (Float)animation.getAnimatedValue();
                target.setX(x);
                // A redraw is requested on every frame so each new position is shown.
                target.requestRedraw();
            }
        });
        return aminator;
    }

    /**
     * Make Renderer Aminator (Set Y).
     * @param target  Target Render
     * @param strY Set Y
     * @param duration MS
     * @return Aminator
     */
    public final static Animator createYAnimator(final AbstractRenderer target, float strY, long duration) {
        // As with X, the start Y is captured when the animator is built.
        return createYAnimator(target, target.getY(), strY, duration);
    }

    public static Animator createYAnimator(final AbstractRenderer target, float startY, float strY, long duration) {
        ValueAnimator aminator = ValueAnimator.ofFloat(startY, strY);
        aminator.setDuration(duration);
        aminator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (Float)animation.getAnimatedValue();
                target.setY(y);
                target.requestRedraw();
            }
        });
        return aminator;
    }

    /**
     * Create Animator for Renderer (set X and Y).
     * @param target Target Renderer
     * @param strX Set X
     * @param strY Set Y
     * @param duration MS
     * @return Animator
     */
    public final static Animator createXYAnimator(final AbstractRenderer target, float strX, float strY, long duration) {
        // Each play() call has no with/after chain, so both animators begin together when the set
        // starts and share the same duration.
        AnimatorSet aminator = new AnimatorSet();
        aminator.play(createXAnimator(target, strX, duration));
        aminator.play(createYAnimator(target, strY, duration));
        return aminator;
    }

    public final static Animator createXYAnimator(final AbstractRenderer target, float startX, float startY, float strX, float strY, long duration) {
        AnimatorSet aminator = new AnimatorSet();
        aminator.play(createXAnimator(target, startX, strX, duration));
        aminator.play(createYAnimator(target, startY, strY, duration));
        return aminator;
    }


    /**
     * Create aminator for rotation..
     * @param target Target Renderer
     * @param rotate To be set
     * @param duration MS
     * @return Animator
     */
    public final static Animator createRotationAnimator(final AbstractRenderer target, float rotate, long duration) {
        // The current rotation is taken as the start, read when the animator is built.
        return  createRotationAnimator(target, target.getRotate(), rotate, duration);
    }

    public static Animator createRotationAnimator(final AbstractRenderer target, float startRotate, float rotate, long duration) {
        ValueAnimator aminator = ValueAnimator.ofFloat(startRotate, rotate);
        aminator.setDuration(duration);
        aminator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratate = (Float)animation.getAnimatedValue();
                target.setRotate(ratate);
                target.requestRedraw();
            }
        });
        return aminator;
    }

    
    /**
     * Create animator for renderer (set ScaleX).
     * @param target Tartrget Renderer
     * @param scale Set scale
     * @param duration MS
     * @return Amimator
     */
    public final static Animator createScaleXAnimator(final AbstractRenderer target, float scale, long duration) {
        // The current scale is read when the animator is built; X and Y scale are animated
        // independently.
        return createScaleXAnimator(target, target.getScaleX(), scale, duration);
    }

    public static Animator createScaleXAnimator(final AbstractRenderer target, float startScale, float scale, long duration) {
        ValueAnimator aminator = ValueAnimator.ofFloat(startScale, scale);
        aminator.setDuration(duration);
        aminator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleX = (Float)animation.getAnimatedValue();
                target.setScaleX(scaleX);
                target.requestRedraw();
            }
        });
        return aminator;
    }

    
    /**
     * Create aminator for renderer (set ScaleY).
     * @param target Target Renderer
     * @param scale Set Scale
     * @param duration MS
     * @return Animator
     */
    public final static Animator createScaleYAnimator(final AbstractRenderer target, float scale, long duration) {
        return createScaleYAnimator(target, target.getScaleY(), scale, duration);
    }

    public static Animator createScaleYAnimator(final AbstractRenderer target, float startScale, float scale, long duration) {
        ValueAnimator aminator = ValueAnimator.ofFloat(startScale, scale);
        aminator.setDuration(duration);
        aminator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleY = (Float)animation.getAnimatedValue();
                target.setScaleY(scaleY);
                target.requestRedraw();
            }
        });
        return aminator;
    }

    /**
     * Create aminator for renderer (set ScaleX, ScaleY).
     * @param target  Target Renderer
     * @param scaleX Set ScaleX
     * @param scaleY Set ScaleY
     * @param duration MS
     * @return Animator
     */
    public final static Animator createScaleXYAnimator(final AbstractRenderer target, float scaleX, float scaleY, long duration) {
        // Both scale animators run in parallel, as in the XY position set.
        AnimatorSet aminator = new AnimatorSet();
        aminator.play(createScaleXAnimator(target, scaleX, duration));
        aminator.play(createScaleYAnimator(target, scaleY, duration));
        return aminator;

    }

    public final static Animator createScaleXYAnimator(final AbstractRenderer target, float startScaleX, float startScaleY, float scaleX, float scaleY, long duration) {
        AnimatorSet aminator = new AnimatorSet();
        aminator.play(createScaleXAnimator(target, startScaleX, scaleX, duration));
        aminator.play(createScaleYAnimator(target, startScaleY, scaleY, duration));
        return aminator;
    }

    
    
    /**
     * Animator to set Alpha.
     * @param target Target Renderer
     * @param alpha Set Alpha 0.0 - 1.0
     * @param duration MS
     * @return Animator
     */
    public final static Animator createAlphaAnimator(final EffectRenderer target, float alpha, long duration) {
        // Without an "effect.alpha" effect the animation starts from 0, whatever the renderer
        // currently shows.
        final EffectRenderer.EffectAlpha effectAlpha = (EffectRenderer.EffectAlpha)target.getEffect("effect.alpha");
        float startAlpha = (effectAlpha != null) ? effectAlpha.getAlpha() : 0f;
        return createAlphaAnimator(target, startAlpha, alpha, duration);
    }

    public static Animator createAlphaAnimator(final EffectRenderer target, float startAlpha, float alpha, long duration) {
        ValueAnimator aminator = ValueAnimator.ofFloat(startAlpha, alpha);
        aminator.setDuration(duration);
        aminator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The effect is looked up again on every frame. If it is absent, only the redraw
                // happens and the value is dropped.
                final EffectRenderer.EffectAlpha effectAlpha = (EffectRenderer.EffectAlpha)target.getEffect("effect.alpha");
                if (effectAlpha != null) {
                    float scaleX = (Float)animation.getAnimatedValue();
                    effectAlpha.setAlpha(scaleX);
                }
                target.requestRedraw();
            }
        });
        return aminator;
    }
    
}

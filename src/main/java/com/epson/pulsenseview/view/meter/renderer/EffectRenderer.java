package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.epson.pulsenseview.view.meter.MatrixStack;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Renderer that has a effect
 *
 */
public abstract class EffectRenderer extends RedrawTestRenderer {

    /**
     * List of Effect
     */
    private Map<String, Effect> mEffects = new LinkedHashMap<String, Effect>();

    /**
     * Add Effect
     *
     * @param effect Effect object
     */
    public final void addEffect(Effect effect) {
        // A second effect with the same identifier replaces the first. It keeps the first one's
        // place in the LinkedHashMap iteration order.
        mEffects.put(effect.getIdentifier(), effect);
    }

    /**
     * Get Effect
     *
     * @param identifier Effect identifier
     * @return Effect object
     */
    public final Effect getEffect(String identifier) {
        return mEffects.get(identifier);
    }

    /**
     * Draw
     *
     * @param canvas Canvas
     * @param stack  Object stack
     * @return Draw result
     */
    @Override
    public final boolean doDraw(Canvas canvas, MatrixStack stack) {
        // Create drawing area for processing a temporary
        Canvas tmpCanvas = new Canvas(createmTmpBitmap(canvas));

        // Create temporary stack
        tmpMatrixStack.reset();
        // The temporary stack holds the inverse of this renderer's own matrix. Content drawn into
        // the buffer cancels that transform, which is applied once when the buffer is drawn.
        Matrix matrix = tmpMatrixStack.getCurrantMatrix();
        calcMatrix(matrix);
        matrix.invert(matrix);

        // Pre process effect
        for (Effect effect : mEffects.values()) {
            if (effect instanceof PreEffect) {
                effect.applyEffect(mTmpBitmap, tmpMatrixStack, paint);
            }
        }

        // Main Draw
        boolean ret = true;
        ret &= super.doDraw(tmpCanvas, tmpMatrixStack);

        // push and pop keep the caller's stack unchanged after this renderer's matrix and the post
        // effects are applied.
        stack.pushMatrix();
        calcMatrix(stack.getCurrantMatrix());

        // Post process effect
        for (Effect effect : mEffects.values()) {
            // Only post effects run in this loop, in the order they were added.
            if (effect instanceof PostEffect) {
                effect.applyEffect(mTmpBitmap, stack, paint);
            }
        }

        // Drawing a temporary buffer to the final canvas
        canvas.drawBitmap(mTmpBitmap, stack.getCurrantMatrix(), paint);

        stack.popMatrix();
        return ret;
    }

    /**
     * Draw temporary buffer
     */
    private Bitmap mTmpBitmap;
    /**
     * FILTER_BITMAP_FLAG smooths the buffer when the matrix scales it. This paint is handed to
     * every effect, so settings they make carry over to later frames.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private MatrixStack tmpMatrixStack = new MatrixStack();

    @Override
    public final void destroy() {
        // After destroy, the next doDraw builds a new buffer.
        if (mTmpBitmap != null) {
            mTmpBitmap.recycle();
            mTmpBitmap = null;
        }
    }

    private Bitmap createmTmpBitmap(Canvas canvas) {
        // The buffer is made once. Its size comes from the clip rectangle or the first canvas, and
        // later size changes do not resize it.
        if (mTmpBitmap == null) {
            EffectClip effectClip = (EffectClip) getEffect(EffectClip.IDENTIFIER);
            if (effectClip != null) {
                Rect clip = effectClip.getRectangle();
                mTmpBitmap = Bitmap.createBitmap(clip.width(), clip.height(), Bitmap.Config.ARGB_8888);

            } else {
                mTmpBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // A new, empty buffer needs a redraw to be filled.
            requestRedraw();
        }
        return mTmpBitmap;
    }

	/**
	 * Effect base
	 *
	 */
	public abstract static class Effect {

	    /**
	     * Effect identifier
	     */
	    private String identifier = new String();

	    /**
	     * Constructor
	     *
	     * @param identifier Effect identifier
	     */
	    public Effect(String identifier) {
	        // Effects are kept in EffectRenderer by this identifier, so two effects with equal
	        // identifiers cannot both be added.
	        this.identifier = identifier;
	    }

	    /**
	     * Get effect identifier
	     *
	     * @return Effect identifier
	     */
	    public String getIdentifier() {
	        return identifier;
	    }

	    /**
	     * Apply effect
	     *
	     * @param bitmap Subject of process
	     * @param stack  Object stack
	     * @param paint  Paint
	     */
	    public abstract void applyEffect(Bitmap bitmap, MatrixStack stack, Paint paint);
	}

	/**
	 * Preprocess effect
	 *
	 */
	public abstract static class PreEffect extends Effect {

	    /**
	     * Constructor
	     *
	     * @param identifier Effect identifier
	     */
	    public PreEffect(String identifier) {
	        // EffectClip is a pre effect, and EffectRenderer reads its rectangle to size the buffer.
	        super(identifier);
	    }
	}

	/**
	 * Post process effect
	 *
	 */
	public abstract static class PostEffect extends Effect {

	    /**
	     * Constructor
	     *
	     * @param identifier Effect identifier
	     */
	    public PostEffect(String identifier) {
	        // EffectRenderer.doDraw applies these after the content is drawn into the buffer.
	        super(identifier);
	    }
	}

	/**
	 * Alpha effect
	 *
	 */
	public static class EffectAlpha extends PostEffect {

	    /**
	     * Alpha is kept in 0 to 255 by both setters.
	     */
	    private static final int ALPHA_MAX = 255;
	    private static final int ALPHA_MIN = 0;

	    public static final String IDENTIFIER = "effect.alpha";
	    private int alpha = ALPHA_MAX;

	    /**
	     * constructor
	     */
	    public EffectAlpha() {
	        super(IDENTIFIER);
	        // The default 255 goes through the same clamp as any other value.
	        setAlpha(alpha);
	    }

	    /**
	     * constructor
	     *
	     * @param alpha alpha(0 - 255)
	     */
	    public EffectAlpha(int alpha) {
	        super(IDENTIFIER);
	        setAlpha(alpha);
	    }

	    /**
	     * constructor
	     *
	     * @param alpha alpha
	     */
	    public EffectAlpha(float alpha) {
	        super(IDENTIFIER);
	        setAlpha(alpha);
	    }

	    /**
	     * Get alpha
	     *
	     * @return alpha(0 - 255)
	     */
	    public int getAlpha() {
	        return alpha;
	    }

	    /**
	     * Set alpha
	     *
	     * @param alpha alpha
	     */
	    public final void setAlpha(int alpha) {
	        this.alpha = Math.max(alpha, ALPHA_MIN);
	        this.alpha = Math.min(this.alpha, ALPHA_MAX);
	    }

	    /**
	     * Set alpha
	     *
	     * @param alpha alpha (0.-1.)
	     */
	    public final void setAlpha(float alpha) {
	        // Scaled and truncated, then clamped. For example, 0.5 gives 127, 1.2 gives 306 and then
	        // 255, and -0.1 gives 0.
	        this.alpha = (int) (alpha * 255.0);
	        this.alpha = Math.max(this.alpha, ALPHA_MIN);
	        this.alpha = Math.min(this.alpha, ALPHA_MAX);
	    }

	    /**
	     * Apply effect
	     *
	     * @param bitmap Subject of process
	     * @param stack  Object stack
	     * @param paint  Paint
	     */
	    @Override
	    public final void applyEffect(Bitmap bitmap, MatrixStack stack, Paint paint) {
	        // Sets alpha on the paint shared with EffectRenderer, which then draws the buffer with it.
	        paint.setAlpha(alpha);
	    }
	}

	/**
	 * Clip effect
	 *
	 */
	public static class EffectClip extends PreEffect {

	    public static final String IDENTIFIER = "effect.clip";
	    /**
	     * setRectangle stores the given Rect itself, so later changes to that object are seen here and
	     * in the buffer size.
	     */
	    private Rect rectangle = new Rect();

	    /**
	     * Constructor
	     */
	    public EffectClip() {
	        super(IDENTIFIER);
	    }

	    /**
	     * Constructor
	     *
	     * @param rect Rectangle
	     */
	    public EffectClip(Rect rect) {
	        super(IDENTIFIER);
	        setRectangle(rect);
	    }

	    /**
	     * Get rectangle
	     *
	     * @return Rectangle
	     */
	    public Rect getRectangle() {
	        return rectangle;
	    }

	    /**
	     * Set rectangle
	     *
	     * @param rectangle Rectangle
	     */
	    public void setRectangle(Rect rectangle) {
	        this.rectangle = rectangle;
	    }

	    /**
	     * Apply effect
	     *
	     * @param bitmap Subject of process
	     * @param stack  Object stack
	     * @param paint  Paint
	     */
	    @Override
	    public final void applyEffect(Bitmap bitmap, MatrixStack stack, Paint paint) {
	        // Moves the origin so the rectangle's top-left corner maps to 0,0. For example, left 10
	        // and top 20 give a translate of -10, -20.
	        stack.getCurrantMatrix().preTranslate(-rectangle.left, -rectangle.top);
	    }
	}
}

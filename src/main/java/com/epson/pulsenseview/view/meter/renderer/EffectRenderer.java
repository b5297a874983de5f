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
    private Map<String, EffectRenderer$Effect> mEffects = new LinkedHashMap<String, EffectRenderer$Effect>();

    /**
     * Add Effect
     *
     * @param effect Effect object
     */
    public final void addEffect(EffectRenderer$Effect effect) {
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
    public final EffectRenderer$Effect getEffect(String identifier) {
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

        // Main Draw
        boolean ret = true;
        ret &= super.doDraw(tmpCanvas, tmpMatrixStack);

        // push and pop keep the caller's stack unchanged after this renderer's matrix and the post
        // effects are applied.
        stack.pushMatrix();
        calcMatrix(stack.getCurrantMatrix());

        // Post process effect
        for (EffectRenderer$Effect effect : mEffects.values()) {
            // Only post effects run in this loop, in the order they were added.
            if (effect instanceof EffectRenderer$PostEffect) {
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
            EffectRenderer$EffectClip effectClip = (EffectRenderer$EffectClip) getEffect(EffectRenderer$EffectClip.IDENTIFIER);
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
}

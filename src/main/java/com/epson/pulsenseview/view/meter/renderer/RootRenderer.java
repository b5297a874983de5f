/*
 * Holds one MatrixStack for the whole tree and resets it at the start of each doDraw. Every frame
 * therefore begins with an empty stack and an identity matrix before the two-argument doDraw runs.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;

import com.epson.pulsenseview.view.meter.MatrixStack;

/**
 * Top of a renderer tree, bound to the view it draws on.
 */
public abstract class RootRenderer extends RedrawTestRenderer implements IClearCanvas {
    private final MatrixStack stack = new MatrixStack();

    public RootRenderer(View view) {
        setView(view);
    }

    public final boolean doDraw(Canvas canvas) {
        stack.reset();
        return doDraw(canvas, stack);
    }

    @Override
    public boolean isInvalidate() {
        return super.isInvalidate();
    }

    Canvas lockCanvas() {
        // Gives a canvas only when the view is a SurfaceView; for any other view it returns null.
        return getView() instanceof SurfaceView ? ((SurfaceView) getView()).getHolder().lockCanvas() : null;
    }

    void unlockCanvasAndPost(Canvas canvas) {
        if (getView() instanceof SurfaceView) {
            ((SurfaceView) getView()).getHolder().unlockCanvasAndPost(canvas);
        }
    }
}

/*
 * Holds the redraw flags of one renderer for doDraw. requestRedraw marks a request, exec moves
 * requests into the redraw flag across the subtree, isInvalidate reports whether the node or any
 * descendant needs drawing, and completeRedraw resets the subtree. mRedraw starts true, so each
 * node draws on its first pass.
 */
package com.epson.pulsenseview.view.meter.renderer;

class RedrawChecker {
    private static final boolean TEST = true;

    final AbstractRenderer owner;
    private boolean mRequestRedraw;
    private boolean mRedraw;

    RedrawChecker( AbstractRenderer owner ) {
        this.owner = owner;
        this.mRequestRedraw = false;
        this.mRedraw = true;
    }

    protected final void requestRedraw() {
        if( TEST ) {
            mRequestRedraw = true;
        }
    }

    protected final void exec() {
        if( TEST ) {
            // Repeat calls change nothing: doDraw calls exec at every tree level, so a node runs
            // it once per ancestor, but only the first call moves the request.
            mRedraw |= mRequestRedraw;
            mRequestRedraw = false;
            synchronized (owner.mChildren) {
                for (AbstractRenderer renderer : owner.getChildren()) {
                    renderer.mRedrawChecker.exec();
                }
            }
        }
    }

    protected final void completeRedraw() {
        if( TEST ) {
            // Copying the request instead of writing false keeps a redraw requested after exec
            // pending for the next frame.
            mRedraw = mRequestRedraw;
            synchronized (owner.mChildren) {
                for (AbstractRenderer renderer : owner.getChildren()) {
                    renderer.mRedrawChecker.completeRedraw();
                }
            }
        }
    }

    protected final boolean isInvalidate() {
        if( TEST ) {
            boolean r = mRedraw | mRequestRedraw;
            synchronized (owner.mChildren) {
                for (AbstractRenderer renderer : owner.getChildren()) {
                    r |= renderer.mRedrawChecker.isInvalidate();
                }
            }
            return r;
        }
        return true;
    }
}

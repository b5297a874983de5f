/*
 * Base node of a renderer tree drawn onto a Canvas. Each node holds a 2D transform (position,
 * origin, scale, rotation), a z-order and three views of its children: insertion order for
 * calculate, save, restore and destroy, a copy sorted by z-order for drawing, and a map from tag
 * to child for lookup. doDraw composes the node's transform onto the MatrixStack, asks the
 * RedrawChecker whether anything in the subtree changed, draws the node itself and then its
 * children lowest z first, and clears the redraw flags only when the whole subtree drew. mChildren
 * is also the lock that guards all three child collections.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.view.meter.MatrixStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

public abstract class AbstractRenderer {

    public static final float DRAW_FPS = 30.0f;                           /** < 画面描画のFPS */
    /**
     * About 33.3 ms per drawn frame.
     */
    public static final float DRAW_FRAME_TIME = 1000f / DRAW_FPS;         /** < 画面描画の速度 */
    public static final float CALCULATE_FPS = 60.0f;                      /** < 演算のFPS **/
    /**
     * About 16.7 ms per calculation step.
     */
    public static final float CALCULATE_FRAME_TIME = 1000f / CALCULATE_FPS;       /** < 演算の速度 */

    private float x = 0.0f;
    private float y = 0.0f;
    private float zOrder = 0.0f;
    private float originX = 0.0f;
    private float originY = 0.0f;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float rotate = 0.0f;

    private boolean visible = true;

    /**
     * Package-private so that RedrawChecker can reach the checkers of child nodes.
     */
    RedrawChecker mRedrawChecker = new RedrawChecker(this);

    private String tag = "";
    private View view = null;

    private AbstractRenderer parent = null;
    /**
     * Kept in insertion order; package-private because RedrawChecker walks it and locks on it.
     */
    List<AbstractRenderer> mChildren = new ArrayList<>();
    /**
     * Holds the same children sorted by ascending z-order; doDraw iterates this list.
     */
    private List<AbstractRenderer> mChildrenSort = new ArrayList<>();
    /**
     * A repeated tag replaces the earlier mapping, while both children stay in the two lists.
     */
    private Map<String, AbstractRenderer> mChildrenTags = new HashMap<>();

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZOrder() {
        return zOrder;
    }

    public float getOriginX() {
        return originX;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public float getOriginY() {
        return originY;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTag() {
        return tag;
    }

    public View getView() { return view; }
    public AbstractRenderer getParent() { return parent; }
    protected final void setView(View view) { this.view = view; }

    public void destroy() {}

    public final Context getContext() { return Global.getContext(); }

    protected void onActive() {}

    public final void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void setPosition(float x, float y, float zOrder) {
        this.x = x;
        this.y = y;
        setZOrder(zOrder);
    }

    public final void setOrigin(float x, float y) {
        this.originX = x;
        this.originY = y;
    }
    /**
     * Dereferences parent, so it works only after the node was added with addChild; a changed
     * value re-sorts the siblings at once.
     */
    public final void setZOrder(float zOrder) {
        if( this.zOrder != zOrder ) {
            this.zOrder = zOrder;
            parent.sortChildren();
        }
    }

    public final void setScale(float s) {
        this.scaleX = s;
        this.scaleY = s;
    }

    public void save(Bundle bundle) {}
    public void restore(Bundle bundle) {}

    /**
     * Runs this node's calculate before its children's, which follow in insertion order.
     */
    public final void doCalculate() {
        calculate();
        synchronized( mChildren ) {
            for (AbstractRenderer renderer : getChildren()) {
                renderer.doCalculate();
            }
        }
    }

    protected abstract boolean draw(Canvas canvas, MatrixStack c);

    protected void calculate() {}

    public boolean doDraw(Canvas canvas, MatrixStack c) {

        c.pushMatrix();

        // Puts this node's transform on top of the parent's before anything is drawn; popMatrix at
        // the end restores the parent's.
        calcMatrix(c.getCurrantMatrix());

        // Moves pending redraw requests of the whole subtree into their flags before isRedraw is
        // asked.
        mRedrawChecker.exec();

        boolean result = true;
        boolean lock = false;

        if(isRedraw()) {
            // Only the root locks a canvas itself, and only when none was passed; lock records
            // that the canvas must be posted afterwards.
            if (this instanceof RootRenderer && canvas == null) {
                canvas = ((RootRenderer) this).lockCanvas();
                lock = true;
            }

            if (this instanceof IClearCanvas) {
                IClearCanvas clearTarget = (IClearCanvas) this;
                canvas.drawColor(clearTarget.getCanvasClearColor(), clearTarget.getCanvasClearMode());
            }

            if (visible) {
                result = draw(canvas, c);

                synchronized (mChildren) {
                    // Children draw lowest z first, so higher z lands on top; once a child returns
                    // false, the remaining children are skipped for this frame.
                    for (AbstractRenderer renderer : mChildrenSort) {
                        if (!result) {
                            break;
                        }
                        result &= renderer.doDraw(canvas, c);
                    }
                }
            } else {
                synchronized (mChildren) {
                    // A hidden node draws nothing, but its children's flags are still cleared so
                    // they do not stay invalid.
                    for (AbstractRenderer renderer : mChildrenSort) {
                        renderer.mRedrawChecker.completeRedraw();
                    }
                }
            }
        }

        // Flags are cleared only after a fully successful pass, so a failed draw keeps them set
        // and the subtree is drawn again on the next frame.
        if( result ) {
            mRedrawChecker.completeRedraw();
        }

        if( this instanceof RootRenderer && lock ) {
            ((RootRenderer)this).unlockCanvasAndPost(canvas);
        }

        c.popMatrix();

        return result;
    }

    public final boolean isRedraw() {
        if (this instanceof RedrawTestRenderer) {
            // Only a RedrawTestRenderer with its test enabled can skip drawing, and only when
            // nothing in its subtree is invalid; every other node draws on every pass.
            return !((RedrawTestRenderer)this).isRedrawTestEnable() || mRedrawChecker.isInvalidate();
        }
        return true;
    }

    protected boolean isInvalidate() {
        return mRedrawChecker.isInvalidate();
    }

    public final void doSave(Bundle bundle) {
        Bundle data = new Bundle();
        save(data);
        // The node's own data goes under "this" and each child's data goes under its tag or under
        // a running number that counts untagged children only; children [tagged "a", untagged,
        // untagged] give the keys "a", "0" and "1".
        bundle.putBundle("this", data);

        synchronized( mChildren ) {
            int n = 0;
            for (AbstractRenderer renderer : getChildren()) {
                Bundle childData = new Bundle();
                renderer.doSave(childData);

                if (renderer.tag.isEmpty()) {
                    bundle.putBundle(String.format("%d", n++), childData);
                } else {
                    bundle.putBundle(renderer.tag, childData);
                }
            }
        }
    }
    /**
     * Mirrors doSave, so restoring needs the same children in the same order with the same tags; a
     * child with no saved bundle is skipped.
     */
    public void doRestore(Bundle bundle) {
        if( bundle == null) return;

        restore(bundle.getBundle("this"));

        synchronized( mChildren ) {
            int n = 0;
            for (AbstractRenderer renderer : getChildren()) {
                Bundle childData;
                if( renderer.tag.isEmpty() ) {
                    childData = bundle.getBundle(String.format("%d", n++));
                } else {
                    childData = bundle.getBundle(renderer.tag);
                }

                if (childData != null) {
                    renderer.doRestore(childData);
                }
            }
        }
    }

    public final void doDestroy() {
        destroy();
        synchronized( mChildren ) {
            for (AbstractRenderer renderer : getChildren()) {
                renderer.doDestroy();
            }
        }
    }

    public final void addChild( @NonNull AbstractRenderer child) {
        if( child == null ) throw new NullPointerException("child");
        synchronized( mChildren ) {
            // The child takes this node's current view and a parent link; onActive runs once the
            // child is in the lists, outside the lock.
            child.parent = this;
            child.view = view;
            mChildren.add(child);
            mChildrenSort.add(child);
            sortChildren();
        }
        child.onActive();
    }

    public final void addChild( @NonNull AbstractRenderer child, String tag ) {
        if( child == null ) throw new NullPointerException("child");
        // The tag is set before addChild, so it is already in place when onActive runs.
        child.tag = tag;
        addChild(child);
        mChildrenTags.put(tag, child);
    }

    public final void removeChild( @NonNull AbstractRenderer child ) {
        synchronized( mChildren ) {
            if (child == null) throw new NullPointerException("child");
            mChildren.remove(child);
            mChildrenSort.remove(child);
            // Removes one tag mapping that points to child; the child's parent and view fields are
            // left unchanged.
            mChildrenTags.values().remove(child);
        }
    }

    public final AbstractRenderer getChild( String tag ) {
        synchronized( mChildren ) {
            return mChildrenTags.get(tag);
        }
    }

    public final AbstractRenderer getChild( int index ) {
        synchronized( mChildren ) {
            return mChildren.get(index);
        }
    }

    public final List<AbstractRenderer> getChildren() {
        synchronized( mChildren ) {
            // Returns the live list and the lock covers only the return, so callers that iterate
            // it synchronize on mChildren themselves, as the do* methods do.
            return mChildren;
        }
    }

    public final List<AbstractRenderer> getChildrenSortZOrder() {
        synchronized( mChildren ) {
            return mChildrenSort;
        }
    }

    private void sortChildren() {
        synchronized( mChildren ) {
            Collections.sort(mChildrenSort, zSort);
        }
    }

    private final Comparator<AbstractRenderer> zSort = new ZOrderComparator();
    private Matrix tmp = new Matrix();
    /**
     * Builds the local transform in this order: shift by -origin, scale, rotate in degrees, shift
     * to (x, y). preConcat then applies it before the parent's transform. With origin (10, 10),
     * scale 2, x 100, y 0 and no rotation, the local point (15, 10) becomes (5, 0), then (10, 0),
     * then (110, 0).
     */
    protected final void calcMatrix(Matrix mtx) {
        tmp.reset();
        tmp.postTranslate(-getOriginX(), -getOriginY());
        tmp.postScale(getScaleX(), getScaleY());
        tmp.postRotate(getRotate());
        tmp.postTranslate(getX(), getY());
        mtx.preConcat(tmp);
    }

    public final void requestRedraw() {
        mRedrawChecker.requestRedraw();
    }
}

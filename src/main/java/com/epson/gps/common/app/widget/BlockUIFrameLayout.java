/*
 * Frame layout that owns a BlockUiStatus and swallows new touches while it is blocked. Descendants
 * reach the status through getBlockUIStatus, for example through the click listeners that block it
 * around their handlers. While it is blocked, each ACTION_DOWN is consumed at dispatch and at
 * intercept, and performClick returns without clicking.
 */
package com.epson.gps.common.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.BlockUiStatusProvider;

public class BlockUIFrameLayout extends FrameLayout implements BlockUiStatusProvider {

    /**
     * Created here and never replaced, so every caller of getBlockUIStatus shares the same object.
     */
    private final BlockUiStatus blockUiStatus = new BlockUiStatus();

    public BlockUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BlockUiStatus getBlockUIStatus() {
        return blockUiStatus;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked, so a gesture that began before the block keeps reaching
        // children; ACTION_MASK strips the pointer-index bits first.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            if (blockUiStatus.isBlocked()) {
                // Returning true consumes the down event without dispatching it, so no child
                // starts the gesture.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting on down applies the same rule when the event comes through intercept rather
        // than dispatch.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            if (blockUiStatus.isBlocked()) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        // A blocked click is reported as handled, so listeners are not run.
        if (blockUiStatus.isBlocked()) {
            return true;
        }
        return super.performClick();
    }
}

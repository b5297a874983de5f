package com.epson.gps.sportsmonitor.ui.widget;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Opens or closes the drawer on a handle click, animated only when single tap is enabled.
 */
final class DrawerToggleListener implements View.OnClickListener {

    final MySlidingDrawer drawer;

    DrawerToggleListener(MySlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override   // extends View.OnClickListener
    public final void onClick(View v) {
        // A locked drawer ignores clicks entirely.
        if (drawer.locked) {
            return;
        }
        
        // Animate the toggle only if single tap is enabled
        if (drawer.singleTapEnabled) {
            // Should we open or close the drawer?
            if (!drawer.opened) {
                // Content is prepared before the animation starts, in both directions.
                drawer.ensureContentLaidOut();
                // The animation starts from the handle's top when vertical, from its left
                // otherwise.
                drawer.animateOpen(drawer.vertical ? drawer.handle.getTop() : drawer.handle.getLeft());
                // The accessibility event is sent on opening only.
                drawer.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            } else {
                drawer.ensureContentLaidOut();
                drawer.animateClose(drawer.vertical ? drawer.handle.getTop() : drawer.handle.getLeft());
            }
        } else {
            // In this case, we don't animate at all
            if (!drawer.opened) {
                drawer.finishOpen();
            } else {
                drawer.finishClose();
            }
            // Without animation, the view is redrawn and laid out again so the new state appears
            // at once.
            drawer.invalidate();
            drawer.requestLayout();
        }
    }
}

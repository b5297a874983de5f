/*
 * A Handler bound to a MySlidingDrawer that calls its doAnimation when a message whose what is
 * 1000 arrives; other messages are ignored.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler {

    final MySlidingDrawer drawer;

    DrawerHandler(MySlidingDrawer drawer) {
    	super();
        this.drawer = drawer;
    }
    
    @Override
    public final void handleMessage(Message m) {
        if (m.what == 1000) {
            drawer.doAnimation();
        }
    }
}

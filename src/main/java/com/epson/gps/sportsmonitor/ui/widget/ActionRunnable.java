package com.epson.gps.sportsmonitor.ui.widget;

final class ActionRunnable implements Runnable {
    final BaseActivity2 owner;

    ActionRunnable(BaseActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Running this simply forwards to the owner activity.
        BaseActivity2.access$6800(this.owner);
    }
}

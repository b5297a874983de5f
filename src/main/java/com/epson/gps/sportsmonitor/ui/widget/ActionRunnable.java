package com.epson.gps.sportsmonitor.ui.widget;

final class ActionRunnable implements Runnable {
    final FormattedNumberPicker owner;

    ActionRunnable(FormattedNumberPicker owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Running this simply forwards to the owner picker.
        this.owner.applyDisplayedValues();
    }
}

/*
 * Opens the main activity from HomeFragment's activity, then ends the login flow on the fragment.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.content.Intent;

import com.epson.pulsenseview.controller.MainActivity;

final class StartMainActivityRunnable implements Runnable {
    final HomeFragment controller;

    StartMainActivityRunnable(HomeFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.controller.getActivity(), MainActivity.class);
        this.controller.startActivity(intent);
        // Called after startActivity, so the login flow ends once the next screen has been
        // requested.
        this.controller.finishPulsenseLogin();
    }
}

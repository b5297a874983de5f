/*
 * Runnable that opens MainActivity from the fragment's activity and notifies the fragment through
 * onMainActivityStarted once startActivity has been called.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.content.Intent;

import com.epson.pulsenseview.controller.MainActivity;

 final class MainActivityLauncher implements Runnable {

    MainActivityLauncher(PulseLogUploadFragment f) {
        fragment = f;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
        fragment.startActivity(intent);

        fragment.onMainActivityStarted();
    }

    private final PulseLogUploadFragment fragment;
}

package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the fragment weakly. A message that arrives after the fragment was collected is dropped.
 */
final class CustomPreferenceFragment$HandlerImpl extends Handler {
    private WeakReference<CustomPreferenceFragment> fragmentRef;

    public CustomPreferenceFragment$HandlerImpl(CustomPreferenceFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message message) {
        // What 1 is the bind request posted by setPreferenceScreen.
        if (message.what == 1) {
            CustomPreferenceFragment fragment = this.fragmentRef.get();
            if (fragment != null)
                CustomPreferenceFragment.bindPreferenceScreenOf(fragment);
        }
    }
}

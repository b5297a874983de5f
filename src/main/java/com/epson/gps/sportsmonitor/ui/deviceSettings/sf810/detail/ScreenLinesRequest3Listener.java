/*
 * Launches ActivityScreenLines with REQUEST 3 and the lap-detail activity's screenIndex.
 * LapDetailPreferenceFragment attaches this listener as the right-hand button of the two-item
 * select preference.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.view.View;

final class ScreenLinesRequest3Listener implements View.OnClickListener {
    final LapDetailPreferenceFragment owner;

    ScreenLinesRequest3Listener(LapDetailPreferenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), ActivityScreenLines.class);
        intent.putExtra("REQUEST", 3);
        intent.putExtra("SCREEN_INDEX", owner.activity.screenIndex);
        owner.getActivity().startActivity(intent);
    }
}

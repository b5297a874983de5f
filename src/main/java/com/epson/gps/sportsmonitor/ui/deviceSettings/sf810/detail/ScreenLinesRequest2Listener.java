/*
 * Identical to ScreenLinesRequest1Listener except that REQUEST is 2. It builds an explicit Intent
 * for ActivityScreenLines from the owner's host activity, adds the owning activity's screenIndex
 * as SCREEN_INDEX, and starts it.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.view.View;

final class ScreenLinesRequest2Listener implements View.OnClickListener {
    final ScreenDetailFragment owner;

    ScreenLinesRequest2Listener(ScreenDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), ActivityScreenLines.class);
        intent.putExtra("REQUEST", 2);
        intent.putExtra("SCREEN_INDEX", owner.activity.screenIndex);
        owner.getActivity().startActivity(intent);
    }
}

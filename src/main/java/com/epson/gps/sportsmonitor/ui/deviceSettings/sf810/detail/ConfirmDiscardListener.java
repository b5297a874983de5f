/*
 * Handles the answer to ActivityATLapSetting's confirmation dialog: the positive button closes
 * that screen, and any other button clears its finishing flag so the screen stays open.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.DialogInterface;

final class ConfirmDiscardListener
        implements DialogInterface.OnClickListener {

    final ActivityATLapSetting setting;

    ConfirmDiscardListener(
            ActivityATLapSetting settingIn) {
        this.setting = settingIn;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            setting.finishing = false;
            return;
        }

        setting.finish();
    }
}

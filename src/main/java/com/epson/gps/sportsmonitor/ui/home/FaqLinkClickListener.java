/*
 * On click, records a confirmation flag in preferences, opens a fixed FAQ page through the owning
 * SupportFaqDialog, then dismisses that dialog.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.view.View;

import com.epson.pulsenseview.utility.PreferencesUtils;

final class FaqLinkClickListener implements View.OnClickListener {
    final SupportFaqDialog dialog;

    FaqLinkClickListener(SupportFaqDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Written before the page opens, so the flag is set even if opening fails.
        PreferencesUtils.setBoolean("display_move_to_confirm", true);
        dialog.openUrl("https://faq.example/questionlist/?cid=157");
        dialog.dismiss();
    }
}

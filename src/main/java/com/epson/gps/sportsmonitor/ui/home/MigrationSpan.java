/*
 * Clickable text span that opens the migration screen from HomeFragment's context, tagging the
 * intent with display code 0204.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

final class MigrationSpan extends ClickableSpan {
    final HomeFragment controller;

    MigrationSpan(HomeFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        // Uses the fragment's stored context field rather than getActivity().
        Intent intent = new Intent(this.controller.context, ActivityMigration.class);
        intent.putExtra("Common:DISPLAY_CODE", "0204");
        this.controller.startActivity(intent);
    }
}

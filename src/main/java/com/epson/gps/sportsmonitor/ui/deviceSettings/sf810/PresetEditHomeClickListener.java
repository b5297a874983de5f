/*
 * Dialog button handler that leaves the settings editor for ActivityHome.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.DialogInterface;
import android.content.Intent;

import com.epson.gps.sportsmonitor.ui.home.ActivityHome;

final class PresetEditHomeClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(editor, ActivityHome.class);
        // With CLEAR_TOP and SINGLE_TOP, an ActivityHome already in the task is reused and every
        // activity above it, this editor included, is finished; if none exists, a new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        editor.startActivity(intent);
    }

    PresetEditHomeClickListener(final ActivityDeviceSettingEdit editor) {
        this.editor = editor;
    }

    private final ActivityDeviceSettingEdit editor;
}

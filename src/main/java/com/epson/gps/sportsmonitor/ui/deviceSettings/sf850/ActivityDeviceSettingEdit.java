/*
 * Screen for editing device settings and writing them to the device, with a small state field that
 * decides which user actions are handled. launch stores the settings, product code and session key
 * in AppGlobals, and startSync later reads them back to export the values to write. confirmWrite
 * moves from idle to confirming and disables the save button. onActivityResult for request code
 * 65535 either starts writing through the base class's loadWithProgress or returns to idle. Back
 * and home presses only ask to discard changes while the screen is idle.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.Button;

import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.data.ProductCode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.sync.LaunchParameters;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DeviceSettingsActivity;

import java.util.ArrayList;

public class ActivityDeviceSettingEdit extends DeviceSettingsActivity {

    /**
     * Values of state: back presses and save clicks are acted on only in STATE_IDLE, so any other
     * value blocks them. STATE_CLOSING, set by markClosing, uses Integer.MAX_VALUE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_CONFIRMING = 1;
    private static final int STATE_WRITING = 2;
    private static final int STATE_CLOSING = Integer.MAX_VALUE;
    DeviceCommunicator settingsManager;

    int state = STATE_IDLE;
    Button saveButton;

    /**
     * Hands the settings, the product code from key.first and the session key from key.second to
     * the edit screen through AppGlobals. Only the launch parameters and the display code travel
     * in the intent.
     */
    public static void launch(final Activity launcher, final DeviceSettings settings, final StringPair key) {
        AppGlobals.gpsState = settings;
        AppGlobals.manager = new ProductCode(key.first);
        AppGlobals.sessionKey = key.second;
        LaunchParameters params = new LaunchParameters(key, R.string.settings_title_sync, -1L);
        Intent intent = new Intent(launcher, ActivityDeviceSettingEdit.class);
        intent.putExtra("Common:DISPLAY_CODE", "1000");
        intent.putExtra("DEVICE_SETTINGS_LAUNCH_PARAMETERS", params);
        launcher.startActivity(intent);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_menu_edit;
    }

    @Override
    public final CharSequence getTitleText() {
        return "";
    }

    @Override
    public final void onCreateCompleted(final Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        settingsManager = ((ApplicationMain) getApplication()).communicator;
        saveButton = (Button) findViewById(R.id.menu_edit_save);
        saveButton.setOnClickListener(new EditSaveButtonListener(this));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final void handleBackPress() {
        // Ignored while confirming, writing or closing, so a press during a write cannot bring up
        // the discard dialog.
        if (state == STATE_IDLE) {
            showConfirmDialog();
        }
    }

    private void showConfirmDialog() {
        showConfirm(R.string.MSG_CONFIRM_DISCARD, new EditDiscardClickListener(this));
    }

    @Override
    public final boolean handleOptionsItem(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            handleBackPress();
            return true;
        default:
            return super.handleOptionsItem(item);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only this request code is handled. RESULT_OK starts the write, and any other result
        // undoes what confirmWrite set.
        if (requestCode == 65535) {
            if (resultCode == RESULT_OK) {
                startSync();
            } else {
                resetAfterFailure();
            }
        }
    }

    /**
     * Returns to idle so back and save work again, re-enables the save button that confirmWrite
     * disabled, and closes the progress dialog.
     */
    final void resetAfterFailure() {
        state = STATE_IDLE;
        saveButton.setEnabled(true);
        dismissProgressDialog();
    }

    /**
     * Uses the globals that launch stored: the settings are copied for that product code and
     * session key, and every value is exported as the list to write. The progress dialog is shown
     * before the base class starts loading with both handlers on the current thread's looper.
     */
    final void startSync() {
        state = STATE_WRITING;
        ArrayList<DcWriteData> newValues = AppGlobals.gpsState.copyForProduct(AppGlobals.manager, AppGlobals.sessionKey).exportAll();
        showProgressDialog(R.string.progress_sync_dc_writing, null);
        super.loadWithProgress(new EditValueMatchHandler(this), new EditResultHandler(this), Looper.myLooper(), newValues, true);
    }

    /**
     * Leaves idle permanently, so any later back presses and save clicks are ignored.
     */
    final void markClosing() {
        state = STATE_CLOSING;
    }

    final void showCommunicationError(DialogInterface.OnClickListener listener) {
        showMessage(R.string.MSG_NML_DEVICE_06, listener);
    }

    final void showDeviceError(DialogInterface.OnClickListener listener) {
        showMessage(R.string.MSG_NML_DEVICE_01, listener);
    }

    // asks before writing; the save button stays disabled until the dialog is answered
    final void confirmWrite() {
        // A second click while confirming or writing does nothing, so only one confirmation dialog
        // can be open.
        if (state == STATE_IDLE) {
            state = STATE_CONFIRMING;
            saveButton.setEnabled(false);
            showConfirmDialog(R.string.MSG_ALT_SETTING_WRITE_01, new EditSaveClickListener(this), new EditDismissClickListener(this), false);
        }
    }
}

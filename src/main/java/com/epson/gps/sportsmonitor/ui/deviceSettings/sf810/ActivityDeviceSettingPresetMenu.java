/*
 * Shows a two-entry preset menu: read the settings applied on the device, or open the preset list.
 * Request code 65535 returning RESULT_OK starts beginOperation, which sets menuState to operation,
 * shows a cancelable progress dialog and asks loadDeviceSettings to read from the device named by
 * deviceIdentity. Any other result code calls resetState. The static helpers let the package's
 * listener classes show dialogs. openEditPreset launches the preset editor with read SyncData and
 * then returns the menu to idle.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.ProgressActivityBase;

import java.util.ArrayList;
import java.util.List;

public final class ActivityDeviceSettingPresetMenu extends ProgressActivityBase {

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_setting_preset_menu_list;
    }

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.menu_preset_title2);
    }

    private ApplicationMain application;

    DeviceCommunicator settings;

    private ListView menuListView;

    /**
     * Read from the DEVICE_IDENTIFY extra; beginOperation dereferences it, so it must be present
     * before an operation starts.
     */
    StringPair deviceIdentity;

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);

        this.application = (ApplicationMain)getApplication();
        this.settings = this.application.communicator;

        this.menuListView = (ListView) findViewById(R.id.presetMenuList);

        this.deviceIdentity = getIntent().getParcelableExtra("DEVICE_IDENTIFY");

        // Row order: first the read of the applied device settings, then the preset list.
        final List<Integer> itemIds = new ArrayList<>();
        itemIds.add(R.string.menu_preset_appliedDeviceRead);
        itemIds.add(R.string.menu_preset_list);
        final PresetMenuItemAdapter itemAdapter = new PresetMenuItemAdapter(this, this, itemIds);
        this.menuListView.setAdapter(itemAdapter);
        this.menuListView.setOnItemClickListener(new PresetMenuItemClickListener(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 65535 is handled; any result code other than RESULT_OK resets to idle.
        switch (requestCode) {
        case 65535:
            switch (resultCode) {
            case Activity.RESULT_OK:
                beginOperation();
                break;
            default:
                resetState();
                break;
            }
            break;

        default:
            break;
        }
    }

    int menuState = MENU_STATE_IDLE;

    /**
     * Back to idle; both the plain and the progress dialog are dismissed.
     */
    final void resetState() {
        this.menuState = ActivityDeviceSettingPresetMenu.MENU_STATE_IDLE;
        dismissDialog();
        dismissProgressDialog();
    }

    /**
     * The progress dialog's cancel button goes to PresetMenuCancelClickListener, and the read
     * reports through the confirm and result listeners given here.
     */
    final void beginOperation() {
        this.menuState = ActivityDeviceSettingPresetMenu.MENU_STATE_OPERATION;
        showProgressDialog(R.string.message_waiting_progress,
                           new PresetMenuCancelClickListener(this));
        loadDeviceSettings
            (new PresetMenuConfirmListener(this), new PresetMenuResultListener(this),
             this.deviceIdentity.first, this.deviceIdentity.second);
    }

    /**
     * Package-level dialog wrappers for the listener classes.
     */
    static void showPrevEndCheckMessage(ActivityDeviceSettingPresetMenu menu, DialogInterface.OnClickListener listener) {
        menu.showMessage(R.string.message_prev_end_check, listener);
    }

    static void showApplyCheckMessage(ActivityDeviceSettingPresetMenu menu, String detail,
            DialogInterface.OnClickListener listener) {
        menu.showFormattedMessage(R.string.message_edit_apply_check, detail, listener);
    }

    static void showCommunicationError(ActivityDeviceSettingPresetMenu menu, DialogInterface.OnClickListener listener) {
        menu.showMessage(R.string.message_communication_error, listener);
    }

    static void showUnsupportedMessage(ActivityDeviceSettingPresetMenu menu, DialogInterface.OnClickListener listener) {
        menu.showMessage(R.string.message_device_unsupported, listener);
    }

    static void showCommunicationErrorOnRead(ActivityDeviceSettingPresetMenu menu, DialogInterface.OnClickListener listener) {
        menu.showMessage(R.string.message_communication_error, listener);
    }

    /**
     * Opens ActivityDeviceSettingEditPreset with the read data, this device's identity, the
     * menu_preset_title2 title and -1L. It then calls resetState so the menu returns to idle with
     * its dialogs closed.
     */
    static void openEditPreset(ActivityDeviceSettingPresetMenu menu, SyncData data) {
        ActivityDeviceSettingEditPreset.launch(menu, data, menu.deviceIdentity, R.string.menu_preset_title2, -1L);
        menu.resetState();
    }

    public final int getLayoutResIdPlaceholderGuard() {
        return 0;
    }

    /**
     * Same state values as ActivityDeviceSettingMenu uses.
     */
    static final int MENU_STATE_IDLE		= 0x0;
    static final int MENU_STATE_OPERATION	= 0x2;
}

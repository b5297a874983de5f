/*
 * Offers the two ways to start a new preset, edit and sync, for the device named in the
 * DEVICE_IDENTIFY extra. Choosing sync reads the device's current settings through
 * PresetSyncBaseActivity.syncSettings, under a progress dialog whose cancel and result listeners
 * are package classes. openEditor passes the loaded settings to the preset editor with no record
 * id. reset sets mode back to MODE_NONE and closes both dialogs. An activity result for request
 * code 65535 starts the sync on RESULT_OK and resets otherwise.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.sync.StringPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Preset menu activity.
 */
public final class ActivityDeviceSettingPresetMenu extends PresetSyncBaseActivity {

  /**
   * mode is MODE_SYNC from beginSync until reset sets it back to MODE_NONE.
   */
  private static final int MODE_NONE = 0;
  private static final int MODE_SYNC = 2;

  DeviceCommunicator presetStore;
  StringPair deviceIdentity;
  int mode = MODE_NONE;

  /**
   * Static helpers let package listeners raise this activity's dialogs; showNotice and
   * showNoticeDialog show the same message.
   */
  static void showDisconnectedMessage(ActivityDeviceSettingPresetMenu activity,
      DialogInterface.OnClickListener listener) {
    activity.showMessage(R.string.hct_bluetooth_disconnected, listener);
  }

  static void showCannotSend(ActivityDeviceSettingPresetMenu activity, String code,
      DialogInterface.OnClickListener listener) {
    activity.showFormattedMessage(R.string.hct_can_not_send_save_data, code, listener);
  }

  static void showNotice(ActivityDeviceSettingPresetMenu activity,
      DialogInterface.OnClickListener listener) {
    activity.showMessage(R.string.MSG_NML_DEVICE_07, listener);
  }

  static void showAlert(ActivityDeviceSettingPresetMenu activity,
      DialogInterface.OnClickListener listener) {
    activity.showMessage(R.string.MSG_NML_NOTIFY_SETTING_09, listener);
  }

  static void showNoticeDialog(ActivityDeviceSettingPresetMenu activity,
      DialogInterface.OnClickListener listener) {
    activity.showMessage(R.string.MSG_NML_DEVICE_07, listener);
  }

  @Override
  public final CharSequence getTitleText() {
    return new ResourceText(R.string.hct_title_device_setting_menu);
  }

  @Override
  public final int getLayoutResId() {
    return R.layout.h10_dev_setting_preset_menu;
  }

  @Override
  public final void onCreateCompleted(final Bundle savedInstanceState) {
    super.onCreateCompleted(savedInstanceState);
    final ApplicationMain application = (ApplicationMain) getApplication();
    presetStore = application.communicator;
    final ListView menuListView =
        (ListView) findViewById(R.id.preset_menu_items);
    deviceIdentity = getIntent().getParcelableExtra("DEVICE_IDENTIFY");
    // Each item is a string resource ID, listed with edit first and sync second.
    final List<Integer> items = new ArrayList<Integer>();
    items.add(R.string.menu_edit);
    items.add(R.string.menu_sync);
    final PresetMenuAdapter2 adapter =
        new PresetMenuAdapter2(this, this, items);
    menuListView.setAdapter(adapter);
    menuListView.setOnItemClickListener(new PresetMenuItemClickListener(this));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public final void onActivityResult(final int requestCode,
      final int resultCode, final Intent data) {
    switch (requestCode) {
      case 65535:
        if (resultCode == Activity.RESULT_OK) {
          beginSync();
        } else {
          reset();
        }
        break;
    }
  }

  /**
   * Resets the status.
   */
  final void reset() {
    mode = MODE_NONE;
    // Both the general dialog and the progress dialog are closed, and dismissProgress also drops
    // the progress dialog reference.
    dismissDialog();
    dismissProgress();
  }

  /**
   * Sets the sync mode and starts the settings request to the device.
   */
  final void beginSync() {
    mode = MODE_SYNC;
    // The progress dialog comes first so its cancel listener is in place while syncSettings runs.
    showProgress(new PresetMenuCancelListener(this));
    // The product code and firmware version come from the identity extra read in
    // onCreateCompleted.
    syncSettings(new PresetEditResultListener(this),
        new PresetMenuResultListener(this),
        deviceIdentity.first, deviceIdentity.second);
  }

  @Override
  public final boolean handleOptionsItem(MenuItem item) {
    switch (item.getItemId()) {
      // Home goes through handleBackPress so it acts exactly like the back button.
      case android.R.id.home:
        handleBackPress();
        return true;
    }
    return super.handleOptionsItem(item);
  }

  static void openEditor(ActivityDeviceSettingPresetMenu activity, DeviceSettings settings) {
    // -1L passes no existing record id, and reset runs right after the launch so mode and dialogs
    // are cleared before returning here.
    ActivityDeviceSettingEditPreset.launch(activity, settings, activity.deviceIdentity, -1L);
    activity.reset();
  }

}

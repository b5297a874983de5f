/*
 * Shows the stored presets for a connected device, lets the user add one (up to 30) and writes a
 * chosen preset to the device. onCreateCompleted loads every record from PresetManager's database
 * into presets. That list and selectedIndex are shared with the adapter, the count label and the
 * package's listener classes. A write runs through syncPreset: it rebuilds the record at
 * selectedIndex as DeviceSettings for the device identity, exports it as write commands and sends
 * them under a progress dialog, and PresetSyncCallback reports the outcome. The static show
 * helpers let those listener classes open this activity's dialogs.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.epson.gps.data.ProductCode;
import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.preset.PresetException;
import com.epson.gps.sportsmonitor.preset.PresetManager;
import com.epson.gps.sportsmonitor.preset.PresetRecord;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.ui.ProgressActivityBase;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;
import com.epson.gps.sportsmonitor.ui.webview.WebViewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Preset list activity.
 */
public final class ActivityDeviceSettingPresetList extends ProgressActivityBase {

  private TextView countLimitText;
  private Button addButton;
  private ListView presetListView;
  TextView countText;
  PresetListAdapter adapter;
  /**
   * Application-wide communicator; the listeners use it to check connection and Bluetooth state
   * and to post completion callbacks.
   */
  DeviceCommunicator presetStore;
  /**
   * Pair read from the DEVICE_IDENTIFY extra: first is passed on as the product code string and
   * second is compared as a firmware version; both go into preset building and to the add-preset
   * screen.
   */
  StringPair deviceIdentity;
  /**
   * In-memory copy of the database records, in list order; it is replaced on create and on a new
   * intent and trimmed by DeletePresetListener, so it must stay in step with the database.
   */
  List<PresetRecord> presets;
  /**
   * Index into presets read by syncPreset and DeletePresetListener; it must name a valid entry
   * whenever either runs.
   */
  int selectedIndex = 0;
  /**
   * Kept so a configuration change can dismiss an open popup; the popup's onDismissed drops the
   * reference.
   */
  PopupMenu popupMenu;

  /**
   * Package-level bridge so listener classes can reach the private loadPresetSettings.
   */
  static DeviceSettings loadSettings(ActivityDeviceSettingPresetList activity,
      PresetRecord record) throws PresetException {
    return activity.loadPresetSettings(record);
  }

  /**
   * The static show helpers below wrap this activity's dialog methods so listener classes in the
   * package can raise them, each with its own message resource.
   */
  static void showDisconnectedMessage(ActivityDeviceSettingPresetList activity,
      DialogInterface.OnClickListener listener) {
    activity.showMessage(R.string.hct_bluetooth_disconnected, listener);
  }

  static void showConfirmation(ActivityDeviceSettingPresetList activity,
      DialogInterface.OnClickListener positiveListener,
      DialogInterface.OnClickListener negativeListener) {
    activity.showConfirmDialog(R.string.MSG_ALT_SETTING_WRITE_01, positiveListener, negativeListener, false);
  }

  static void showTextMessage(ActivityDeviceSettingPresetList activity, CharSequence text,
      DialogInterface.OnClickListener listener) {
    activity.showTextConfirmDialog(text, listener, null, false);
  }

  static void showDbError(ActivityDeviceSettingPresetList activity, String code) {
    // The formatted variants insert the given code string into the message resource.
    activity.showFormattedMessage(R.string.hct_preset_db_error, code, null);
  }

  static void showSettingComplete(ActivityDeviceSettingPresetList activity,
      DialogInterface.OnClickListener listener) {
    activity.showMessage(R.string.hct_setting_complete, listener);
  }

  static void showCannotDelete(ActivityDeviceSettingPresetList activity, String code) {
    activity.showFormattedMessage(R.string.hct_preset_cannot_delete, code, null);
  }

  static void showPresetFull(ActivityDeviceSettingPresetList activity) {
    activity.showMessage(R.string.hct_preset_full, null);
  }

  static void showCannotSend(ActivityDeviceSettingPresetList activity, String code) {
    activity.showFormattedMessage(R.string.hct_can_not_send_save_data, code, null);
  }


  @Override
  public final CharSequence getTitleText() {
    return new ResourceText(R.string.hct_title_device_setting_list);
  }

  @Override
  public final int getLayoutResId() {
    return R.layout.h10_dev_setting_preset;
  }

  @Override
  public final void onConfigurationChanged(final Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (popupMenu != null) {
      popupMenu.dismiss();
    }
  }

  /**
   * Wires up the views and listeners, then loads all presets; if the database read throws, the
   * activity finishes and presets and adapter stay unset.
   */
  @Override
  public final void onCreateCompleted(final Bundle savedInstanceState) {
    super.onCreateCompleted(savedInstanceState);
    final ApplicationMain application = (ApplicationMain) getApplication();
    presetStore = application.communicator;
    deviceIdentity = getIntent().getParcelableExtra("DEVICE_IDENTIFY");
    addButton = (Button) findViewById(R.id.preset_list_add);
    addButton.setOnClickListener(new AddPresetClickListener(this));
    countText = (TextView) findViewById(R.id.preset_list_counttext);
    countLimitText = (TextView) findViewById(R.id.preset_list_limittext);
    presetListView = (ListView) findViewById(R.id.preset_list_items);
    // Shows the same limit of 30 that AddPresetClickListener enforces.
    countLimitText.setText("30");
    presetListView.setOnItemClickListener(new PresetItemClickListener(this));
    try {
      presets = PresetManager.getDatabase(this).getAll();
      // The count label holds the loaded list size; for example, 4 records display as "4".
      countText.setText(String.valueOf(presets.size()));
      adapter = new PresetListAdapter(this, this);
      presetListView.setAdapter(adapter);
    } catch (PresetException e) {
      finish();
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public final boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.h10_menu_preset_list, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Runs when this activity is brought back with a Common:PRESET_ID extra; it reloads the whole
   * list, then checks and scrolls to the record with that id.
   */
  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // -1 is the default when the extra is absent, so such intents return without reloading
    // anything.
    final long recordId = intent.getLongExtra("Common:PRESET_ID", -1);
    if (recordId == -1) {
      return;
    }
    try {
      presets = PresetManager.getDatabase(this).getAll();
      countText.setText(String.valueOf(presets.size()));
      // The adapter is told to redraw after presets is replaced and before the matching index is
      // looked up.
      adapter.notifyDataSetChanged();
      int index = -1;
      // Linear search by recordId in which the first match wins; when nothing matches, the method
      // returns after the reload and leaves the selection alone.
      for (int i = 0; i < presets.size(); i++) {
        if (recordId == presets.get(i).recordId) {
          index = i;
          break;
        }
      }
      if (index < 0) {
        return;
      }
      presetListView.setItemChecked(index, true);
      presetListView.setSelection(index);
    } catch (PresetException e) {
      finish();
    }

  }

  @Override
  public final void handleBackPress() {
    finish();
  }

  /**
   * The guide item opens a bundled HTML page in ActivityWebView, and the home button finishes the
   * activity the same way back does.
   */
  @Override
  public final boolean handleOptionsItem(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_web_guide:
        final WebViewBuilder builder = new WebViewBuilder();
        builder.titleResId = R.string.hct_menu_title_user_guide;
        ActivityWebView.start(this, builder.withUrl("file:///android_res/raw/preset_guide.html"));
        return true;
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.handleOptionsItem(item);
    }
  }

  /**
   * Only request code 65535 is handled: RESULT_OK starts syncPreset, and any other result is
   * ignored.
   */
  @Override
  public final void onActivityResult(final int requestCode,
      final int resultCode, final Intent data) {
    switch (requestCode) {
      case 65535:
        if (resultCode == Activity.RESULT_OK) {
          syncPreset();
        }
        break;
    }
  }

  /**
   * Loads settings.
   *
   * @param record The preset record.
   * @return The imported settings.
   */
  private DeviceSettings loadPresetSettings(PresetRecord record)
      throws PresetException {
    // PresetManager.buildDevice builds settings from the record and device identity; a result of
    // another type raises ClassCastException, which is rewrapped as PresetException with code 1 so
    // callers handle a single exception type.
    try {
      return (DeviceSettings) PresetManager.buildDevice(record,
          deviceIdentity.first, deviceIdentity.second);
    } catch (final ClassCastException e) {
      throw new PresetException(1, e);
    }
  }

  /**
   * Synchronizes with the preset.
   */
  final void syncPreset() {
    // Reads the preset at selectedIndex, which must be in range.
    final PresetRecord record = presets.get(selectedIndex);
    try {
      final DeviceSettings newSettings = loadPresetSettings(record);
      // Four status fields are zeroed when isVersionAtLeast reports the record's firmware at 1.05
      // or later but the device's below 1.05; a record at 1.05 going to a device also at 1.05
      // keeps them.
      if (DeviceSettingTable.isVersionAtLeast(record.firmwareVersion, "1.05") &&
          !DeviceSettingTable.isVersionAtLeast(deviceIdentity.second, "1.05")) {
        newSettings.status.heading = 0;
        newSettings.status.pressure = 0;
        newSettings.status.humidity = 0;
        newSettings.status.checksum = 0;
      }
      // The settings are copied with the device's identity as key, then every setting is exported
      // as one write command.
      final ArrayList<DcWriteData> commands =
          newSettings.copyWithKey(deviceIdentity.first, deviceIdentity.second).exportAll();
      // The progress dialog opens before the write starts; SyncErrorCallback closes it once the
      // result arrives.
      showProgressDialog(R.string.hct_sync_preset, null);
      // Callbacks run on the calling thread's looper, and PresetSyncCallback receives the final
      // outcome.
      loadWithProgress(new PresetListValueListener(this),
          new PresetSyncCallback(this), Looper.myLooper(), commands, false);
    } catch (final PresetException e) {
      // A failed load shows the database error with a fixed code, and nothing is sent.
      showFormattedMessage(R.string.hct_preset_db_error, ErrorCodeFormatter.formatCode("01", "1000", "0010"), null);
    }
  }

  /**
   * Checks whether two product codes denote the same product.
   */
  static boolean isSameProduct(String code1, String code2) {
    // Two codes count as the same product when both model and variant are equal; only those two
    // fields are compared.
    final ProductCode first = new ProductCode(code1);
    final ProductCode second = new ProductCode(code2);
    return first.model == second.model && second.variant == first.variant;
  }

  /**
   * Picks one of two menu resources from alternative and keeps the popup in popupMenu so
   * onConfigurationChanged can dismiss it.
   */
  static void showPopupMenu(ActivityDeviceSettingPresetList activity, View anchor,
      boolean alternative) {
    final int menuId = alternative ? R.menu.h10_menu_preset_list_alt : R.menu.h10_menu_preset_list_post;
    activity.popupMenu = new PresetListPopupMenu(activity, anchor, menuId);
    activity.popupMenu.show();
  }

}

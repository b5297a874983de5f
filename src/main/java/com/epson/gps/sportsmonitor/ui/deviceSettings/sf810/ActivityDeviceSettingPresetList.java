/*
 * Lists the presets stored by PresetManager, shows their count next to a fixed maximum, and writes
 * a selected preset to the connected device. selectedIndex is the shared state. An item click sets
 * it before the popup menu or guide dialog opens, and applyPreset and DeletePresetListener read it
 * afterwards. The apply path is request 65535 with RESULT_OK, then applyPreset. That builds
 * SyncData in createDeviceSettings, validates and clamps it, filters it by the preset's model, and
 * passes the collected write items to loadWithProgress. onNewIntent reloads the list and selects a
 * given preset id.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.data.ProductCode;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.preset.PresetException;
import com.epson.gps.sportsmonitor.preset.PresetManager;
import com.epson.gps.sportsmonitor.preset.PresetRecord;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.ProgressActivityBase;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.SettingsValidator;

import java.util.ArrayList;
import java.util.List;

public final class ActivityDeviceSettingPresetList extends ProgressActivityBase {

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_setting_preset_list;
    }

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.menu_preset_title);
    }

    DeviceCommunicator settings;

    private ApplicationMain application;

    /**
     * Connected device identity from the intent extra DEVICE_IDENTIFY. first serves as the model
     * string for ProductCode and as the device serial in isSameModel, and both strings go to
     * PresetManager.buildDevice.
     */
    StringPair deviceIdentity;

    private Button addButton;
    private TextView countLabel;
    TextView countView;
    private ListView presetListView;
    PresetListAdapter adapter;

    /**
     * Loaded in onCreateCompleted and replaced in onNewIntent; DeletePresetListener removes
     * entries in place, and selectedIndex indexes into this list.
     */
    List<PresetRecord> presets;

    PopupMenu popupMenu;
    /**
     * Set by PresetItemClickListener before any popup appears; applyPreset and
     * DeletePresetListener act on the preset at this index.
     */
    int selectedIndex = 0;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null until showPopupMenu has run; a popup that is still open is dismissed when the
        // configuration changes.
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
        }
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);

        this.application = (ApplicationMain)getApplication();
        this.settings = this.application.communicator;

        this.deviceIdentity = getIntent().getParcelableExtra("DEVICE_IDENTIFY");

        this.addButton = (Button) findViewById(R.id.buttonAdd);
        this.addButton.setOnClickListener(new AddPresetClickListener(this));

        this.countView = (TextView) findViewById(R.id.count_view);
        this.countLabel = (TextView) findViewById(R.id.count_max);
        this.presetListView = (ListView) findViewById(R.id.presetList);

        // The maximum label is the fixed text "30" and is not derived from the list.
        this.countLabel.setText("30");

        this.presetListView.setOnItemClickListener(new PresetItemClickListener(this));
        // If the preset database cannot be read, the activity finishes and returns before the
        // adapter is attached.
        try {
            this.presets = PresetManager.getDatabase(this).getAll();
            this.countView.setText(String.valueOf(this.presets.size()));
        } catch (PresetException e) {
            finish();
            return;
        }
        this.adapter = new PresetListAdapter(this, this);
        this.presetListView.setAdapter(this.adapter);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra yields -1, which means no preset was named, so nothing is reloaded.
        long presetId = intent.getLongExtra("Common:PRESET_ID", -1);
        if (presetId == -1) return;
        try {
            // The whole list is re-read so that a preset saved elsewhere appears, and the count
            // and adapter are updated before the selection is searched.
            this.presets = PresetManager.getDatabase(this).getAll();
            this.countView.setText(String.valueOf(this.presets.size()));
            this.adapter.notifyDataSetChanged();
            // Linear search by recordId. For example, with ids [4, 9, 12] and presetId 9, index 1
            // is checked and scrolled to; if the id is absent, nothing is selected.
            int selectedPresetIndex = -1;
            for (int i = 0; i < this.presets.size(); ++i) {
                if (presetId == this.presets.get(i).recordId) {
                    selectedPresetIndex = i; break;
                }
            }
            if (selectedPresetIndex < 0) return;
            this.presetListView.setItemChecked(selectedPresetIndex, true);
            this.presetListView.setSelection(selectedPresetIndex);
        } catch (PresetException e) {
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 65535:
            // Only RESULT_OK for request 65535 applies the preset; other results do nothing.
            if (resultCode == Activity.RESULT_OK) {
                applyPreset();
            }
        default:
            break;
        }
    }

    final void applyPreset() {
        // Builds from the preset at selectedIndex. If building fails, a load error with a
        // formatted code is shown and nothing is written.
        final PresetRecord preset = this.presets.get(this.selectedIndex);
        final ArrayList<DcWriteData> requestData;
        try {
            // The built settings are filtered by the preset's own serial and firmware version, and
            // collectItems turns them into the list of DcWriteData to write.
            requestData = createDeviceSettings(preset)
                    .filterByModel(preset.serial, preset.firmwareVersion).collectItems();
        } catch (PresetException e) {
            String formattedErrorCode = ErrorCodeFormatter.formatCode("01", "1000", "0010");
            showFormattedMessage(R.string.message_preset_load_error, formattedErrorCode, null);
            return;
        }

        // No cancel listener is given, so the write's progress dialog offers no cancel handling
        // from this class.
        showProgressDialog(R.string.message_writing_progress, null);
        loadWithProgress
            (new PresetListResultListener(this),
             new PresetListResultListener2(this),
             Looper.myLooper(),
             requestData,
             false
        );
    }

    /**
     * Builds settings for this device from the preset and validates them against the device model.
     * Each workout, heart rate and route item is then clamped by the platform type from
     * watchSettings.name. A ClassCastException is rethrown as PresetException code 1, so callers handle
     * one exception type.
     */
    private SyncData createDeviceSettings(final PresetRecord preset)
        throws PresetException
    {
        final SyncData values;
        try {
            // A ClassCastException here, or from the calls below, is turned into PresetException
            // code 1 by the catch.
            values = (SyncData)
                    PresetManager.buildDevice(preset, this.deviceIdentity.first, this.deviceIdentity.second);
            final String model = this.deviceIdentity.first;
            // Validation uses the connected device's model, not the model the preset was saved
            // from.
            SettingsValidator.validateAll(values, new ProductCode(model));
            // A single platform type, read from watchSettings.displayFormat, drives the clamping
            // in all three loops below.
            final int platformType = values.watchSettings.displayFormat;
            // nonNullValues means empty slots are skipped in each collection.
            for (final ConfigProfile data : values.intervalProfiles.nonNullValues()) {
                SettingsValidator.clampWorkoutRange(data, platformType);
            }
            for (final Record data : values.autoLapRecords.nonNullValues()) {
                SettingsValidator.clampHeartRateRange(data, platformType);
            }
            for (final DeviceProfile data : values.targetPaces.nonNullValues()) {
                SettingsValidator.clampRouteRange(data, platformType);
            }
        } catch (ClassCastException e) {
            throw new PresetException(1, e);
        }
        return values;
    }

    /**
     * Static bridge that lets package classes reach the private createDeviceSettings.
     */
    static SyncData buildDeviceSettings(ActivityDeviceSettingPresetList list, PresetRecord preset)
        throws PresetException
    {
        return list.createDeviceSettings(preset);
    }

    /**
     * Package-level dialog wrappers used by this file's listener classes; the message-only ones
     * pass a null listener.
     */
    static void showPrevEndCheckMessage(ActivityDeviceSettingPresetList list, DialogInterface.OnClickListener listener) {
        list.showMessage(R.string.message_prev_end_check, listener);
    }

    static void showApplyConfirm(ActivityDeviceSettingPresetList list, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        list.showConfirmDialog(R.string.message_preset_apply_confirm, positiveListener, negativeListener, false);
    }

    static void showTextConfirm(ActivityDeviceSettingPresetList list, CharSequence text,
            DialogInterface.OnClickListener listener) {
        list.showTextConfirmDialog(text, listener, null, false);
    }

    static void showLoadError(ActivityDeviceSettingPresetList list, String errorCode) {
        list.showFormattedMessage(R.string.message_preset_load_error, errorCode, null);
    }

    static void showEndAlert(ActivityDeviceSettingPresetList list, DialogInterface.OnClickListener listener) {
        list.showMessage(R.string.message_end_alert, listener);
    }

    static void showDeleteError(ActivityDeviceSettingPresetList list, String errorCode) {
        list.showFormattedMessage(R.string.message_preset_delete_error, errorCode, null);
    }

    static void showPresetLimit(ActivityDeviceSettingPresetList list) {
        list.showMessage(R.string.message_preset_limit, null);
    }

    static void showApplyCheckMessage(ActivityDeviceSettingPresetList list, String detail) {
        list.showFormattedMessage(R.string.message_edit_apply_check, detail, null);
    }


    /**
     * Both serials are parsed with ProductCode. The result is true only when model is equal by ==
     * and modelCode is equal by equals.
     */
    static boolean isSameModel(String deviceSerial, String presetSerial) {
        ProductCode deviceModel = new ProductCode(deviceSerial);
        ProductCode presetModel = new ProductCode(presetSerial);
        return deviceModel.model == presetModel.model
                && presetModel.modelCode.equals(deviceModel.modelCode);
    }

    static void showPopupMenu(ActivityDeviceSettingPresetList list, View anchor, int mode) {
        // Mode 1 (same model) shows menu_preset_list_0; any other mode, such as the 0 passed after
        // the guide dialog, shows menu_preset_list_1.
        int menuResId = mode != 1 ? R.menu.menu_preset_list_1 : R.menu.menu_preset_list_0;
        // Stored so that onConfigurationChanged can dismiss it; a new call replaces the reference
        // without dismissing the earlier popup.
        list.popupMenu = new PresetListPopupMenu(list, anchor, menuResId);
        list.popupMenu.show();
    }
}

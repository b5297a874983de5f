/*
 * Screen for naming a preset and saving the current device settings as a new or updated preset
 * record. launch stores the settings and keys in AppGlobals and picks the title from the preset
 * id, where -1 means a new preset. onCreateCompleted loads all presets and, for an existing id,
 * fills in its name and keeps the matching record. savePreset either saves a new record or updates
 * the kept one, then returns to the preset list with the saved id, or else shows an error with a
 * formatted code. Back and home both ask before closing.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.data.ProductCode;
import com.epson.gps.protocol.command.GpsSettings;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.preset.PresetBundle;
import com.epson.gps.sportsmonitor.preset.PresetException;
import com.epson.gps.sportsmonitor.preset.PresetManager;
import com.epson.gps.sportsmonitor.preset.PresetRecord;
import com.epson.gps.sportsmonitor.support.MaxLengthFilter;
import com.epson.gps.sportsmonitor.sync.DeviceSettings;
import com.epson.gps.sportsmonitor.sync.LaunchParameters;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DeviceSettingsActivity;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DefaultValues;

import java.util.List;

public final class ActivityDeviceSettingEditPreset extends DeviceSettingsActivity {
    /**
     * All stored presets, read once when the screen is created and used only to find the record
     * being edited.
     */
    List<PresetRecord> presets;
    /**
     * Record whose id equals the launch preset id. It stays null for a new preset or when no
     * stored record has that id, and savePreset then writes a new record instead.
     */
    PresetRecord selectedPreset;
    EditText nameEdit;
    Button saveButton;

    public static void launch(Activity launcher, final DeviceSettings settings, final StringPair key, final long presetId) {
        AppGlobals.gpsState = settings;
        AppGlobals.manager = new ProductCode(key.first);
        AppGlobals.sessionKey = key.second;
        int titleResId = R.string.title_preset_edit_new;
        // Any id other than -1 selects the edit title, while -1 keeps the title for a new preset.
        if (presetId != -1l) {
            titleResId = R.string.title_preset_edit;
        }
        LaunchParameters params = new LaunchParameters(key, titleResId, presetId);
        Intent intent = new Intent(launcher, ActivityDeviceSettingEditPreset.class);
        intent.putExtra("Common:DISPLAY_CODE", "1000");
        intent.putExtra("DEVICE_SETTINGS_LAUNCH_PARAMETERS", params);
        launcher.startActivityForResult(intent, 0);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_menu_edit_preset;
    }

    @Override
    public final CharSequence getTitleText() {
        return "";
    }

    @Override
    public final void onCreateCompleted(final Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        // If the preset database cannot be read, the screen closes before any view is looked up or
        // any listener is set.
        try {
            presets = PresetManager.getDatabase(this).getAll();
        } catch (PresetException e) {
            finish();
            return;
        }
        nameEdit = (EditText) findViewById(R.id.preset_name);
        saveButton = (Button) findViewById(R.id.edit_save);
        // Only a found preset prefills the name and enables the save button here. An id that
        // matches no record leaves both untouched.
        if (launchParameters.presetId != -1l) {
            for (PresetRecord p : presets) {
                if (p.recordId == launchParameters.presetId) {
                    nameEdit.setText(p.presetName);
                    saveButton.setEnabled(true);
                    selectedPreset = p;
                    break;
                }
            }
        }
        nameEdit.addTextChangedListener(new PresetNameWatcher(this));
        nameEdit.setFilters(new InputFilter[] {
            new MaxLengthFilter()
            });
        saveButton.setOnClickListener(new PresetSaveButtonListener(this));
        // ActionBarの設定
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final void handleBackPress() {
        showSaveDialog();
    }

    void showSaveDialog() {
        showConfirm(R.string.preset_edit_msg_close, new PresetCloseClickListener(this));
    }

    @Override
    public final boolean handleOptionsItem(final MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            showSaveDialog();
            return true;
        default:
            return super.handleOptionsItem(item);
        }
    }

    final void savePreset() {
        PresetBundle bundle = new PresetBundle();
        bundle.device = AppGlobals.gpsState;
        long presetId = launchParameters.presetId;
        boolean saved = true;
        long savedId = 0L;
        // A new record is written both for a new preset and when the launch id matched no stored
        // record. Its id of -1 and empty data file go to PresetManager.save, whose returned id is
        // later sent to the list.
        if (presetId == -1L || selectedPreset == null) {
            PresetRecord record = new PresetRecord();
            record.recordId = -1L;
            record.appVersion = AppContext.getVersionName();
            record.presetName = nameEdit.getText().toString();
            // serial holds the product code and firmwareVersion holds the session key, both taken
            // from the launch parameters.
            record.serial = launchParameters.productCode;
            record.firmwareVersion = launchParameters.sessionKey;
            record.dataFile = "";
            bundle.record = record;
            try {
                savedId = PresetManager.save(this, bundle);
            } catch (PresetException e) {
                saved = false;
            }
        } else {
            ProductCode productCode = new ProductCode(launchParameters.productCode);
            String sessionKey = launchParameters.sessionKey;
            boolean modelMatches = false;
            // Compares every settings group that has a header with the model version code for this
            // product and session key. modelMatches becomes true if at least one group matches.
            for (int i = 0; i < AppGlobals.gpsState.groups.size(); i++) {
                int key = AppGlobals.gpsState.groups.keyAt(i);
                SettingGroup group = AppGlobals.gpsState.groups.get(key);
                if (group.head == null) {
                    continue;
                }
                // Depends only on the product code and session key, so the value is the same on
                // every pass of the loop.
                int presetModel = GpsSettings.modelVersionCode(productCode.model, sessionKey);
                int groupModel = group.head.size;
                boolean matches;
                // Example: a preset code of 10532 with a group header size of 10530 counts as a
                // match after the conversion. Any other pair matches only when the two values are
                // equal.
                if (presetModel == 10532 && groupModel == 10530) {
                    // settings of the older model are converted and the added items get their defaults
                    group.head = group.head.convert(presetModel);
                    group.head.priority = DefaultValues.alarmMode;
                    group.head.rate = DefaultValues.notificationMode;
                    matches = true;
                } else {
                    matches = presetModel == groupModel;
                }
                modelMatches |= matches;
            }
            // Name, app version and serial are always refreshed. firmwareVersion takes the current
            // session key only when some group matched, so otherwise the record keeps its old
            // value.
            selectedPreset.appVersion = AppContext.getVersionName();
            selectedPreset.presetName = nameEdit.getText().toString();
            selectedPreset.serial = launchParameters.productCode;
            if (modelMatches) {
                selectedPreset.firmwareVersion = launchParameters.sessionKey;
            }
            bundle.record = selectedPreset;
            try {
                savedId = PresetManager.update(this, bundle);
            } catch (PresetException e) {
                saved = false;
            }
        }
        // On success the preset list is brought forward with the saved id as an extra, and the
        // activities above it are cleared. On failure the screen stays open and shows an error.
        if (saved) {
            Intent intent = new Intent(this, ActivityDeviceSettingPresetList.class);
            intent.putExtra("Common:DISPLAY_CODE", "1000");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("Common:PRESET_ID", savedId);
            startActivity(intent);
            return;
        }
        // The error code passed here is fixed, whichever of the save or update calls failed.
        showFormattedMessage(R.string.MSG_ERR_PRESET_02, ErrorCodeFormatter.formatCode("01", "1000", "0110"), null);
    }
}

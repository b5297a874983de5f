/*
 * Lets the user name and save a preset of device settings. As in ActivityDeviceSettingEdit, launch
 * puts the settings and identity in AppGlobals, but here the screen is started for a result. On
 * creation the stored presets are loaded. If the launch preset id is not -1, the matching record's
 * name is shown and that record is kept for overwriting. savePreset then inserts a new record or
 * updates the selected one through PresetManager. On success it returns to the preset list with
 * the saved id.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.epson.gps.data.ProductCode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.preset.PresetBundle;
import com.epson.gps.sportsmonitor.preset.PresetDatabase;
import com.epson.gps.sportsmonitor.preset.PresetException;
import com.epson.gps.sportsmonitor.preset.PresetManager;
import com.epson.gps.sportsmonitor.preset.PresetRecord;
import com.epson.gps.sportsmonitor.sync.LaunchParameters;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.DeviceSettingsActivity;
import com.epson.gps.sportsmonitor.support.MaxLengthFilter;

import java.util.List;

// プリセットをロードして編集できるActivity
public final class ActivityDeviceSettingEditPreset extends DeviceSettingsActivity
{

    EditText nameInput;
    Button saveButton;
    /**
     * Read once at creation and used only to find the record whose id matches the launch preset
     * id.
     */
    List<PresetRecord> presets;
    /**
     * The record being overwritten. It stays null when the id is -1 or no record matches, and then
     * savePreset creates a new record instead.
     */
    PresetRecord selectedPreset;
    public static void launch(
        final Activity client,
        final SyncData source,
        final StringPair identity,int stringId,long extra)
    {
        AppGlobals.settings=source;
        AppGlobals.manager=new ProductCode(identity.first);
        AppGlobals.sessionKey=identity.second;
        final LaunchParameters parameters=
            new LaunchParameters( identity, stringId, extra );
        final Intent intent=new Intent(client, ActivityDeviceSettingEditPreset.class);
        intent.putExtra("Common:DISPLAY_CODE", "1000");
        intent.putExtra("DEVICE_SETTINGS_LAUNCH_PARAMETERS", parameters);
        // Started for a result with request code 0, whereas ActivityDeviceSettingEdit uses a plain
        // startActivity.
        client.startActivityForResult(intent,0);
    }
    @Override
    public final void onCreateCompleted( final Bundle savedInstanceState )
    {
        super.onCreateCompleted( savedInstanceState );
        try
        {
            final PresetDatabase database=PresetManager.getDatabase(this);
            this.presets=database.getAll();
        }catch(final PresetException error) {
            finish();
            return;
        }
        final EditText nameInput=(EditText)this.findViewById(R.id.edit_name_preset);
        final Button saveButton=(Button)this.findViewById(R.id.button_save_preset);
        this.nameInput=nameInput;
        this.saveButton=saveButton;

        if(launchParameters.presetId!=-1L){
            //既存プリセットの編集時は選択されたプリセットの名前を表示する
            final long presetId=this.launchParameters.presetId;
            // Records are matched by recordId, and the loop stops at the first match. If no record
            // has that id, the name field stays empty, selectedPreset stays null and this code
            // leaves the save button's enabled state as it was.
            for(final PresetRecord record:this.presets){
                if(record.recordId==presetId){
                    final String name=record.presetName;
                    nameInput.setText(name);
                    saveButton.setEnabled(true);
                    this.selectedPreset=record;
                    break;
                }
            }
        }
        final TextWatcher watcher=new PresetNameTextWatcher(this);
        nameInput.addTextChangedListener(watcher);
        // setFilters replaces any filters already set on the field with the single
        // MaxLengthFilter.
        nameInput.setFilters( new InputFilter[] {new MaxLengthFilter()} );
        final PresetEditorSaveButtonClickListener listener=new PresetEditorSaveButtonClickListener(this);
        saveButton.setOnClickListener(listener);
    }


    @Override
    public final void handleBackPress()
    {
        // Back always asks for confirmation, whether or not the name was changed.
        final PresetEditorCloseClickListener listener=new PresetEditorCloseClickListener(this);
        showConfirm(R.string.MSG_ALT_SETTING_DESTROY_06, listener);
    }


    //プリセットを新規作成または上書き保存し、成功したらプリセット一覧へ戻る
    void savePreset()
    {
        final PresetBundle entry=new PresetBundle();
        entry.device=AppGlobals.settings;
        final long presetId=this.launchParameters.presetId;
        boolean saved=false;
        long savedId=0L;
        // A new record is created when the screen was launched without a preset id or when that id
        // matched no stored record. Both cases go to PresetManager.save, not update.
        if(presetId==-1L||this.selectedPreset==null){
            final PresetRecord record=new PresetRecord();
            // The new record's id is -1, the same value the launch parameters use for no preset.
            // The stored id comes back from PresetManager.save.
            record.recordId=-1L;
            record.appVersion=ApplicationMain.getApplicationVersionName();
            record.presetName=this.nameInput.getText().toString();
            record.serial=this.launchParameters.productCode;
            record.firmwareVersion=this.launchParameters.sessionKey;
            record.dataFile="";
            entry.record=record;
            try
            {
                savedId=PresetManager.save(this, entry);
                saved=true;
            }catch(final PresetException error) {
                // 失敗時は下でエラーを表示する
            }
        }else{
            // The update branch refreshes the same four values on the existing record and leaves
            // its id and data file as loaded.
            this.selectedPreset.appVersion=ApplicationMain.getApplicationVersionName();
            this.selectedPreset.presetName=this.nameInput.getText().toString();
            this.selectedPreset.serial=this.launchParameters.productCode;
            this.selectedPreset.firmwareVersion=this.launchParameters.sessionKey;
            entry.record=this.selectedPreset;
            try
            {
                savedId=PresetManager.update(this, entry);
                saved=true;
            }catch(final PresetException error) {
                // 失敗時は下でエラーを表示する
            }
        }
        // On success, the list screen is opened with the returned id and flags 603979776, and the
        // method returns. An exception from save or update leaves saved false, so execution falls
        // through to the error message with the fixed code built from "01", "1000" and "0110".
        if(saved){
            final Intent intent=new Intent(this, ActivityDeviceSettingPresetList.class);
            intent.putExtra("Common:DISPLAY_CODE", "1000");
            intent.addFlags(603979776);
            intent.putExtra("Common:PRESET_ID", savedId);
            startActivity(intent);
            return;
        }
        showFormattedMessage(R.string.MSG_ERR_PRESET_02, ErrorCodeFormatter.formatCode("01", "1000", "0110"), null);
    }


    @Override
    public final CharSequence getTitleText()
    {
        return "";
    }

    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_device_setting_edit_preset;
    }
}

/*
 * Writes edited device settings to the device. launch stores the settings, product code and
 * session key in AppGlobals before starting the screen, and startSync later reads them back to
 * build the write list. A state field keeps the save flow in order: editing, then saving while the
 * confirm dialog is open, then loading while the write runs. resetState returns the screen to
 * editing. The save button and the dialogs use listener classes that call back into these methods.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import com.epson.gps.data.ProductCode;
import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.LaunchParameters;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.DeviceSettingsActivity;

import java.util.ArrayList;

//端末設定を反映するActivity
public class ActivityDeviceSettingEdit extends DeviceSettingsActivity {

    Button saveButton;

    //状態管理
    int state=0;
    /**
     * The state field starts at 0, which is STATE_EDITING. Only in that state do the save button
     * and back press do anything.
     */
    private static final int STATE_EDITING=0,STATE_SAVING=1,STATE_LOADING=2;
    DeviceCommunicator device;
    public static void launch(
        final Activity client,
        final SyncData source,
        final StringPair identity)
    {
        // The settings and identity are passed through static AppGlobals rather than the intent,
        // so they must be set before the activity starts. The intent carries only the display code
        // and the launch parameters, with title STR_08_02_00 and id -1.
        AppGlobals.settings=source;
        AppGlobals.manager=new ProductCode(identity.first);
        AppGlobals.sessionKey=identity.second;
        final LaunchParameters parameters=
            new LaunchParameters( identity, R.string.STR_08_02_00, -1L );
        final Intent intent=new Intent(client, ActivityDeviceSettingEdit.class);
        intent.putExtra("Common:DISPLAY_CODE", "1000");
        intent.putExtra("DEVICE_SETTINGS_LAUNCH_PARAMETERS", parameters);
        client.startActivity(intent);
    }
    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        final ApplicationMain main=(ApplicationMain)getApplication();
        this.device=main.communicator;
        this.saveButton=(Button)this.findViewById(R.id.button_save_device_settings);
        final PresetEditSaveButtonClickListener listener=new PresetEditSaveButtonClickListener(this);
        saveButton.setOnClickListener(listener);
    }

    @Override
    public final void handleBackPress() {
        // Back asks for discard confirmation only while editing. During saving or loading the
        // press is ignored.
        if(this.state==STATE_EDITING){
            showConfirm(R.string.MSG_ALT_SETTING_DESTROY_05, new PresetEditDiscardClickListener(this));
        }

    }

    @Override
    public final CharSequence getTitleText()
    {
        return "";
    }

    @Override
    public final int getLayoutResId()
    {
        return R.layout.activity_device_setting_edit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 65535:
                // A RESULT_OK result starts the write. Any other result code returns the screen to
                // editing, which re-enables the save button and dismisses the progress dialog.
                if (resultCode == Activity.RESULT_OK) {
                    startSync();
                } else {
                    resetState();
                }
                break;
        }
    }



    //画面の状態を編集中に戻す
    final void resetState()
    {
        this.state=STATE_EDITING;
        this.saveButton.setEnabled(true);
        dismissProgressDialog();
    }


    final void startSync()
    {
        state=STATE_LOADING;
        // The settings are copied, filtered by the stored product code and session key, and the
        // items to write are collected from that copy. Then a progress dialog is shown, and the
        // write runs with completion and result listeners on the current looper.
        final SyncData delta=SyncData.copyFiltered(AppGlobals.settings, AppGlobals.manager,AppGlobals.sessionKey);
        final ArrayList<DcWriteData> log=delta.collectItems();
        showProgressDialog(R.string.MSG_NML_RUNNING_DEVICE_03, null);
        super.loadWithProgress(new PresetEditCompletionListener(this),new PresetEditResultListener(this), Looper.myLooper(), log, true);
    }

    //編集中のときだけ保存の確認を行う
    void onSaveClicked()
    {
        if(this.state==STATE_EDITING){
            // The state moves to STATE_SAVING and the button is disabled before the confirm dialog
            // opens. A second tap before the dialog is answered therefore does nothing.
            this.state=STATE_SAVING;
            this.saveButton.setEnabled(false);
            showConfirmDialog(R.string.MSG_ALT_SETTING_WRITE_01, new PresetEditSaveClickListener(this), new PresetEditDismissClickListener(this), false);
        }
    }

}

/*
 * Completes a pairing attempt once the device's packets are loaded. On success it saves the device
 * address, the packet values and the selected model index, then shows either a model choice dialog
 * or a success message and clears the fragments. On failure it shows an error dialog. It relies on
 * the fragment's pairingTarget and selectedModel having been set before loading began.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.text.FormattedText;
import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.ModelType;
import com.epson.gps.sportsmonitor.support.DeviceModels;
import com.epson.gps.sportsmonitor.support.SportsPrefs;
import com.epson.gps.sportsmonitor.ui.DeviceLoadCallback;

import java.util.Locale;

/**
 * ペアリング結果を処理する
 */
final class PairingResultCallback implements DeviceLoadCallback {

    PairingResultCallback(PairingFragment _self) {
        param_self = _self;
    }

    /**
     * The byte argument is unused and only selects this overload.
     */
    PairingResultCallback(PairingFragment _self, byte _ignored) {
        this(_self);
    }

    final PairingFragment param_self;

    @Override
    public final void onLoaded(
            FirmwareInfoPacket _deviceInfo
            , DeviceInfoPacket _responseVersion
            , ProductNamePacket _productNamePacket
            , boolean _isSuccess
    ) {
        if(_isSuccess) {
            // Preferenceの更新。(ペアリング済みのアドレスを保持)
            String deviceAddress = param_self.pairingTarget.device.device.getAddress();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication());
            SharedPreferences.Editor edit = pref.edit();
            Resources prefRes = AppContext.getApplication().getResources();
            // commit writes synchronously, so the paired address is stored before the dialogs
            // below appear.
            edit.putString(prefRes.getString(R.string.prefkey_pair_device), deviceAddress);
            edit.commit();

            DeviceModels.saveSecureValues(_deviceInfo, _responseVersion, _productNamePacket);
            SportsPrefs.putIntPreference(
                    R.string.prefkey_pair_device_model_index
                    , param_self.selectedModel
            );

            // 日本語端末で850の登録時にモデル選択のダイアログに遷移させる
            Locale _locale = param_self.getResources().getConfiguration().locale;
            // Only the language is compared, so any Japanese locale matches whatever its country:
            // ja_JP and ja both match, while en_JP does not.
            if(Locale.JAPAN.getLanguage().equals(_locale.getLanguage()) &&
            		ModelType.nameForCode(_responseVersion.serialNumber).equals("SF-850")){
                AlertDialogFragment _confirmDialog = new AlertDialogFragment();
                _confirmDialog.setMessageResource(R.string.sf_761_model_pairing_confirm);
                _confirmDialog.setPositiveButton();
                _confirmDialog.enableCustomView();
                _confirmDialog.disableAutoClose();
                // Registered under a tag other than the success dialog's, so later dialog handling
                // can tell the two paths apart.
                param_self.addDialog("FragmentPairing:CONFIRM_CHOOSE_MODEL", _confirmDialog);

            }else{
				param_self.showMessageDialog(
						"FragmentPairing:NOTIFY_SUCCESS_PAIRING",
						new FormattedText(
								R.string.FMT__paired_with_1,
								param_self.pairingTarget.getLocalName()));
            }

            // Runs on both success paths, after the dialog has been queued.
            param_self.clearFragments();
        } else {
            param_self.showFailureDialog("FragmentPairing:ERROR_UNSUCCESS_PAIRING");
        }
    }
}

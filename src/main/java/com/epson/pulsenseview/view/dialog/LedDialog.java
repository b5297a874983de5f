/*
 * Shows a titled list of LED check choices. Each of the first four items stores its own value
 * under the "device_led" preference, then calls onDialogClosed on the target fragment, which is
 * cast to WristBandSettingFragment. The cancel item, any other position, and cancelling the dialog
 * call OnClickStopper.unlock() instead.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.setting.WristBandSettingFragment;

/**
 * LED検査中のボタン表示に対応するクラス
 */
public class LedDialog extends DialogFragment {

    /**
     * 各ボタンに対応する処理を実装
     * @param savedInstanceState createへの引数
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AndroidUiHelper.forceDefaultConfiguration(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.device_light_check);
        // Item positions 0..4 are the which values handled in the switch below; position 4 is the
        // cancel entry.
        builder.setItems(
                new CharSequence[]{
                        getActivity().getString(R.string.device_led_light),
                        getActivity().getString(R.string.device_led_blink),
                        getActivity().getString(R.string.device_led_push),
                        getActivity().getString(R.string.device_led_off),
                        getActivity().getString(R.string.all_cancel)
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast happens before the switch, so every click, even cancel, needs
                        // the caller to have set a WristBandSettingFragment as the target
                        // fragment.
                        WristBandSettingFragment wristBandSettingFragment = (WristBandSettingFragment)getTargetFragment();
                        
                        switch (which) {
                            case 0:
                            	LogUtils.d("led test :点灯");
                            	// The first four items write "3", "2", "1" and "0" in turn under
                            	// "device_led" before notifying the fragment.
                            	PreferencesUtils.setString("device_led", "3");
                            	wristBandSettingFragment.onDialogClosed();
                            	break;
                            case 1:
                            	LogUtils.d("led test :点滅");
                            	PreferencesUtils.setString("device_led", "2");
                            	wristBandSettingFragment.onDialogClosed();
                                break;
                            case 2:
                            	LogUtils.d("led test :タップ");
                            	PreferencesUtils.setString("device_led", "1");
                            	wristBandSettingFragment.onDialogClosed();
                                break;
                            case 3:
                            	LogUtils.d("led test :OFF");
                            	PreferencesUtils.setString("device_led", "0");
                            	wristBandSettingFragment.onDialogClosed();
                                break;
                            case 4:
                            	LogUtils.d("led test :キャンセル");
                            	// Cancel and default release OnClickStopper instead of calling
                            	// onDialogClosed, and store no preference.
                            	OnClickStopper.unlock();
                                break;
                            default:
                            	LogUtils.d("led test :default");
                            	OnClickStopper.unlock();
                        }
                    }
                });
        return builder.create();
    }

    /**
     * ダイアログを非表示に変更した場合
     * @param dialog ダイアログ
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    	// Cancelling without choosing an item ends the same way as the cancel item, with
    	// OnClickStopper.unlock().
    	super.onCancel(dialog);
    	LogUtils.d("led test :onCancel");
    	OnClickStopper.unlock();
    }
}

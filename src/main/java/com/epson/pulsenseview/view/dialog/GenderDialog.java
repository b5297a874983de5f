/*
 * Offers a list with male, female and cancel items and stores the chosen gender in preferences.
 * Male stores "1" and female stores "2" under the "gender" key, and then notifies the target
 * fragment. Cancel, and closing the dialog without a choice, release the OnClickStopper lock
 * instead.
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
import com.epson.pulsenseview.view.setting.ProfileSettingFragment;

public class GenderDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AndroidUiHelper.forceDefaultConfiguration(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_select_gender);
        CharSequence[] items = new CharSequence[]{
                getActivity().getString(R.string.setting_profile_content_male),
                getActivity().getString(R.string.setting_profile_content_female),
                getActivity().getString(R.string.dialog_text_cancel),

        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The target fragment must be a ProfileSettingFragment, or this cast fails when an
                // item is tapped.
                ProfileSettingFragment fragment = (ProfileSettingFragment) getTargetFragment();

                switch (which) {
                    // Indices follow the order of the items array, so reordering the items changes
                    // which value is stored.
                    case 0:
                        LogUtils.d("男");
                        PreferencesUtils.setString("gender", "1");
                        fragment.onDialogClosed();
                        return;
                    case 1:
                        LogUtils.d("女");
                        PreferencesUtils.setString("gender", "2");
                        fragment.onDialogClosed();
                        return;
                    // Cancel falls through into default, so both release the click lock; the male
                    // and female branches leave the unlock to the fragment's own handling.
                    case 2:
                        LogUtils.d("キャンセル");
                    default:
                        OnClickStopper.unlock();
                        return;
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Dismissing with back or an outside tap also unlocks, so the click lock is released on
        // every way out of the dialog.
        OnClickStopper.unlock();
    }
}

/*
 * Offers a list of heart-rate information zones and stores the choice as a number in preferences.
 * The list depends on the connected device's name: one particular model gets no "none" entry,
 * every other device gets "none" first. A tapped row is matched by its label, not its position,
 * and stored as none 0, aerobic exercise 1, zone A 2 or zone B 3. The target fragment is then
 * notified. Cancel and dismissal release the OnClickStopper lock.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.setting.WristBandSettingFragment;

import java.util.ArrayList;
import java.util.List;

public class InformationZoneDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        AndroidUiHelper.forceDefaultConfiguration(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_select_information_zone);

        final List<String> list = new ArrayList<String>();
        // The matching model name gets a list one entry shorter, so the same position means a
        // different zone in the two lists.
        if ("PS-600".equals(Global.getBle().getConnectingDeviceName())) {
            list.add(getActivity().getString(R.string.information_zone_aerobic_exercise));
            list.add(getActivity().getString(R.string.information_zone_a));
            list.add(getActivity().getString(R.string.information_zone_b));
            list.add(getActivity().getString(R.string.dialog_text_cancel));
        } else {
            list.add(getActivity().getString(R.string.information_zone_none));
            list.add(getActivity().getString(R.string.information_zone_aerobic_exercise));
            list.add(getActivity().getString(R.string.information_zone_a));
            list.add(getActivity().getString(R.string.information_zone_b));
            list.add(getActivity().getString(R.string.dialog_text_cancel));
        }

		// The array is built from the same list the click handler reads, so each index maps to the
		// label that was shown.
		final CharSequence[] items = list.toArray(new CharSequence[list.size()]);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The target fragment must be a WristBandSettingFragment, or this cast fails on a
				// click.
				WristBandSettingFragment fragment = (WristBandSettingFragment) getTargetFragment();

                // Comparing labels keeps the stored value right in both lists: row 0 stores 1 in
                // the shorter list but 0 in the longer one.
                if (getActivity().getString(R.string.information_zone_aerobic_exercise).equals(list.get(which))) {
                    LogUtils.d("脂肪燃焼");
                    PreferencesUtils.setLong("information_zone", 1);
                    fragment.onDialogClosed();
                    return;
                } else if (getActivity().getString(R.string.information_zone_a).equals(list.get(which))) {
                    LogUtils.d("有酸素");
                    PreferencesUtils.setLong("information_zone", 2);
                    fragment.onDialogClosed();
                    return;
                } else if (getActivity().getString(R.string.information_zone_b).equals(list.get(which))) {
                    LogUtils.d("無酸素");
                    PreferencesUtils.setLong("information_zone", 3);
                    fragment.onDialogClosed();
                    return;
                } else if (getActivity().getString(R.string.information_zone_none).equals(list.get(which))) {
                    LogUtils.d("なし");
                    PreferencesUtils.setLong("information_zone", 0);
                    fragment.onDialogClosed();
                    return;
                }

                //キャンセルも含む
                OnClickStopper.unlock();
				return;
			}
		});
		return builder.create();
	}

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or an outside tap also releases the click lock, matching the cancel row.
        OnClickStopper.unlock();
    }
}

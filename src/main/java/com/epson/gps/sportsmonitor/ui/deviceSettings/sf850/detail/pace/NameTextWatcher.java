package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.epson.gps.sportsmonitor.R;

// Verifies if the pace name is valid and enables the 'Save' button if it is.
// Displays a toast if the pace name is not valid.
final class NameTextWatcher implements TextWatcher {

    private Toast toast;
    final TargetPaceFragment2 owner;
    NameTextWatcher(TargetPaceFragment2 owner) { this.owner = owner; }

    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {/*unused*/}
    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {/*unused*/}

    @Override
    public final void afterTextChanged(Editable s) {
        String name = s.toString();
        boolean valid = false;
        // Zero means "no toast"; an empty name disables Save silently.
        int message = 0;
        if (name.isEmpty()) {
            message = 0;
        }
        else if (owner.isNameUsed(name)) {
            message = R.string.sp_sf850_invalid_pace;
        } else {
            valid = true;
        }

        owner.saveButton.setEnabled(valid);
        // Any earlier toast is cancelled on each edit, so at most one stays visible.
        if (toast != null)
            toast.cancel();

        if (!valid && message != 0) {
            toast = Toast.makeText(owner.getActivity(), R.string.sp_sf850_invalid_pace, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}

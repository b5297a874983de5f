/*
 * Validates the waypoint name after every edit: it must be non-empty and unused by the other
 * stored waypoints. The result goes into nameValid, the save button is refreshed, and a centred
 * toast reports a taken name.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.epson.gps.sportsmonitor.R;

final class NameTextWatcher implements TextWatcher {

    private Toast toast;

    final WaypointEditFragment owner;

    NameTextWatcher(WaypointEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String name = editable.toString();
        boolean isValid;

        int messageId = 0;
        // An empty name disables saving but leaves messageId at 0, so no toast is shown.
        if (name.isEmpty()) {
            isValid = false;
        } else if (this.owner.isNameTaken(name)) {
            isValid = false;
            messageId = R.string.name_taken;
        } else {
            isValid = true;
        }

        this.owner.nameValid = isValid;
        this.owner.updateSaveButton();

        // Any earlier toast from this watcher is cancelled first, so rapid typing does not stack
        // messages.
        if (toast != null) {
            toast.cancel();
        }

        if (!isValid && messageId != 0) {
            toast = Toast.makeText(this.owner.getActivity(), R.string.name_taken, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}

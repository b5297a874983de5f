/*
 * Checks the name field after every edit. It enables or disables the activity's save button and
 * shows a centered long toast when isNameUsed reports the name; only afterTextChanged does any
 * work.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.epson.gps.sportsmonitor.R;

final class NameInputWatcher implements TextWatcher {
    /**
     * Kept so that the previous toast can be cancelled before another one is shown.
     */
    private Toast toast;
    final ActivityIntervalSetting activity;

    NameInputWatcher(ActivityIntervalSetting activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // An empty name disables the positive button without a message. A name for which
        // isNameUsed returns true disables it and shows ERRMSG298. Any other name enables it.
        boolean valid;
        String name = s.toString();
        int messageId;
        if (name.isEmpty()) {
            valid = false;
            messageId = 0;
        } else if (ActivityIntervalSetting.isNameUsed(this.activity, name)) {
            valid = false;
            messageId = R.string.ERRMSG298;
        } else {
            valid = true;
            messageId = 0;
        }
        this.activity.saveButton.setEnabled(valid);
        // The earlier toast is cancelled on every edit, so its message goes away as soon as the
        // name becomes valid or empty.
        if (this.toast != null) {
            this.toast.cancel();
        }
        // messageId is non-zero only in the isNameUsed case, so the toast appears only then.
        if (!valid && messageId != 0) {
            this.toast = Toast.makeText(this.activity, R.string.ERRMSG298,
                    Toast.LENGTH_LONG);
            this.toast.setGravity(Gravity.CENTER, 0, 0);
            this.toast.show();
        }
    }

}

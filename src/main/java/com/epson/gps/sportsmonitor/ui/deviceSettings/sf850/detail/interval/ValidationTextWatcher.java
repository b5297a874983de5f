/*
 * Validates the interval name after every edit and enables the fragment's add button only for
 * non-empty text that the fragment does not report as already used. A used name also shows a
 * centered long toast. The previous toast is cancelled first, so repeated edits do not queue up
 * messages.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.epson.gps.sportsmonitor.R;

/**
 * {@link TextWatcher} that enables the add button only for non-empty input without restricted
 * characters, and shows a toast for restricted input.
 */
final class ValidationTextWatcher
        implements TextWatcher {

    /**
     * Holds the last toast shown so that the next edit can cancel it.
     */
    private Toast toast;
    final IntervalSettingsFragment settingsFragment;

    ValidationTextWatcher(IntervalSettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        // intentionally empty
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

        // intentionally empty
    }

    @Override
    public final void afterTextChanged(Editable s) {
        boolean enableFlag;

        int errorMessage = 0;
        String input = s.toString();

        // Empty input only disables the button; errorMessage stays 0, so no toast is shown.
        if (input.isEmpty()) {
            enableFlag = false;
        } else if (settingsFragment.isNameUsed(input)) {
            errorMessage = R.string.di_01_restricted_string;
            enableFlag = false;
        } else {
            enableFlag = true;
        }

        settingsFragment.addButton.setEnabled(enableFlag);

        if (toast != null) {
            toast.cancel();
        }

        if (!enableFlag) {
            if (errorMessage != 0) {
                toast = Toast.makeText(settingsFragment.getActivity(), R.string.di_01_restricted_string, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}

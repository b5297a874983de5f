/*
 * Keeps the numeric value field within clampValue's range by rewriting out-of-range integers as
 * they are typed.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.text.Editable;
import android.text.TextWatcher;

final class ValueClampWatcher implements TextWatcher {
    private final WaypointEditFragment owner;

    ValueClampWatcher(WaypointEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text is left alone so the user can clear the field; non-numeric text such as a
        // lone minus sign is caught and ignored below.
        if (editable == null || editable.length() <= 0) {
            return;
        }

        String str = editable.toString();
        try {
            int value = Integer.parseInt(str);
            int clamped = WaypointEditFragment.clampValue(value);
            // For example, typing 10000 becomes 9999; setText fires this watcher again, but the
            // clamped value is already in range, so it stops there.
            if (value != clamped) {
                final String valueString = String.valueOf(clamped);
                this.owner.valueInput.setText(valueString);
                this.owner.valueInput.setSelection(valueString.length()); // seek to end
            }
        } catch (NumberFormatException e) {
            // ignore
        }
    }
}

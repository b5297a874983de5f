/*
 * Watches the altitude text field and pulls typed numbers into the range allowed by
 * ActivityWaypointSetting.clampAltitude. Empty and unparseable text is left as typed. The text is
 * replaced, with the cursor moved to its end, only when the clamp changes the value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.text.Editable;
import android.text.TextWatcher;

final class RangeTextWatcher implements TextWatcher {
    final ActivityWaypointSetting setting;

    RangeTextWatcher(ActivityWaypointSetting setting) {
        this.setting = setting;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no-op
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty or null text returns early, so the field can stay blank.
        if ((s == null) || (s.length() <= 0)) {
            return;
        }
        final String input = s.toString();
        final int value;
        try {
            // Input such as "-" alone, or digits beyond int range, throws NumberFormatException
            // and is left unchanged.
            value = Integer.parseInt(input);
        } catch (NumberFormatException e) {
            return;
        }
        final int adjusted = ActivityWaypointSetting.clampAltitude(value);
        // setText fires this watcher again. On that second pass the clamped value equals itself,
        // so the comparison stops further rewrites.
        if (value != adjusted) {
            final String adjustedText = String.valueOf(adjusted);
            setting.altitudeInput.setText(adjustedText);
            setting.altitudeInput.setSelection(adjustedText.length());
        }
    }
}

/*
 * Shows and edits an activity time window: a toggle plus start and end times, stored as hour and
 * minute fields on the shared PackedTimeSetting. setupContent loads the preferences, gives each
 * one the shared change listener and initialises it with action 0; later refreshes use action 1.
 * Each time row is drawn as a 12-hour picker with AM/PM or as a 24-hour picker, depending on the
 * global hour format. Summaries come from locale-dependent format strings. A start equal to the
 * end goes with the toggle being off: it sets the toggle's initial state, greys the time rows, and
 * prepareToLeave enforces it before the screen can close.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.actsetting;

import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.timesetting.PackedTimeSetting;
import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomAmPmTimePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.util.Locale;

public final class ActivitySettingFragment extends DetailPreferenceFragment {
    private String shortFormat;
    private String longFormat;
    /**
     * The global sensors object viewed as a PackedTimeSetting; assigned in setupContent and
     * written directly by the change listener, so it must be set before any update or listener
     * call runs.
     */
    PackedTimeSetting settings;
    private final ActivitySettingChangeListener changeListener = new ActivitySettingChangeListener(this);

    @Override
    public final CharSequence getTitle() {
        return new ResourceText(R.string.DVC_title_activitysetting);
    }

    @Override
    public final void setupContent(Bundle savedInstanceState) {
        settings = (PackedTimeSetting)AppGlobals.gpsState.sensors;

        // Formats are built before the preferences are initialised because every summary is
        // formatted with them.
        updateFormats();

        setPreferencesFromResource(R.xml.activity_setting);
        // Only the screen's direct children get the listener and the initial setup pass.
        for (int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); i++) {
            CustomPreference cp = preferenceManager.preferenceScreen.getPreference(i);
            cp.changeListener = changeListener;
            updatePreference(0, cp);
        }
    }

    @Override
    public final void onPreferenceConfigurationChanged(CustomPreference preference, Configuration newConfig) {
        super.onPreferenceConfigurationChanged(preference, newConfig);

        // The locale may have changed, so the formats are rebuilt before the preference is redrawn
        // with action 1.
        updateFormats();

        updatePreference(1, preference);
    }

    private void updateFormats() {
        // Two-digit hour, the localised hour label, then two-digit minute, e.g. 7 and 5 give 07,
        // label, 05.
        shortFormat = "%1$02d" + getString(R.string.DVC_string_hour) + "%2$02d";

        Configuration config = getResources().getConfiguration();
        Locale loc = config.locale;

        // Japanese and Chinese put the AM/PM label before the time
        if (Locale.JAPAN.getLanguage().equals(loc.getLanguage()) ||
            Locale.CHINA.getLanguage().equals(loc.getLanguage()) ||
            Locale.TAIWAN.getLanguage().equals(loc.getLanguage())) {
            // The two longFormat variants take their arguments in different orders, so setTimeAmPm
            // must pass the AM/PM text first for these languages and last otherwise.
            longFormat = "%1$s %2$02d" + getString(R.string.DVC_string_hour) + "%3$02d";
        } else {
            longFormat = "%1$02d" + getString(R.string.DVC_string_hour) + "%2$02d %3$s";
        }
    }

    @Override
    public final boolean prepareToLeave() {

        // Leaving is blocked only when the toggle is on but the times are equal. With the toggle
        // off, differing times are reset to 00:00 for both ends, so the stored state agrees with
        // the toggle.
        final CustomPreference rootMode = findPreferenceByResId(R.string.prefkey_activitydefaultmode);
        if ((Boolean)rootMode.getDefaultValue()) {
            if (isStartEqualToEnd()) {
                DialogHelper.showAlertDialog(this, "DEFAULT_DIALOG_TAG", R.string.DVC_message_timesetting_allday);
                // Returning false keeps the user on the screen after the alert is shown.
                return false;
            }
        } else if (!isStartEqualToEnd()) {
            this.settings.setStartHour(0);
            this.settings.setStartMinute(0);
            this.settings.setEndHour(0);
            this.settings.setEndMinute(0);
        }
        return true;
    }

    // action 0 sets the preference up, 1 refreshes it after a change
    private void updatePreference(int action, CustomPreference preference) {
        switch (preference.keyResId)
        {
        case R.string.prefkey_activitydefaultmode:
            updateToggle(action, preference);
            break;
        case R.string.prefkey_activitybegintime:
            updateStartTime(action, preference);
            break;
        case R.string.prefkey_activityendtime:
            updateEndTime(action, preference);
            break;
        default:
            break;
        }
    }

    private void updateToggle(int action, CustomPreference preference) {
        // Only the initial setup derives the toggle from the times; refreshes leave the user's
        // current choice alone.
        if (action == 0) {
            if (isStartEqualToEnd()) {
                preference.defaultValue = Boolean.FALSE;
                ((CustomCheckBoxPreference)preference).setDependencyMet(false);
            } else {
                preference.defaultValue = Boolean.TRUE;
                ((CustomCheckBoxPreference)preference).setDependencyMet(true);
            }
        }
    }

    final void updateStartTime(int action, CustomPreference preference) {

        // Reads the start fields from settings, so callers must write settings first, as the
        // change listener does.
        ClockFormat format = AppGlobals.gpsState.alarms.hourFormat;
        int hour = settings.startHour;
        int minute = settings.startMinute;
        if (format.equals(ClockFormat.HOUR12)) {
            setTimeAmPm(action, preference, hour, minute);
        } else {
            setTime24Hour(action, preference, hour, minute);
        }

        // text color mode 1 shows the preference as disabled, 0 as enabled
        if (isStartEqualToEnd()) {
            preference.setTextColorMode(1);
            preference.setEnabledState(false);
        } else {
            preference.setTextColorMode(0);
            preference.setEnabledState(true);
        }
    }

    final void updateEndTime(int action, CustomPreference preference) {
        ClockFormat format = AppGlobals.gpsState.alarms.hourFormat;
        int hour = settings.endHour;
        int minute = settings.endMinute;
        if (format.equals(ClockFormat.HOUR12)) {
            setTimeAmPm(action, preference, hour, minute);
        } else {
            setTime24Hour(action, preference, hour, minute);
        }

        // The row is greyed whenever start equals end, whichever of the two times was just
        // changed.
        if (isStartEqualToEnd()) {
            preference.setTextColorMode(1);
            preference.setEnabledState(false);
        } else {
            preference.setTextColorMode(0);
            preference.setEnabledState(true);
        }
    }

    /**
     * Builds the 12-hour view of a 24-hour time: the picker shows hours 1 to 12 plus AM/PM, and
     * its value array is {AM/PM, hour, minute}.
     */
    private void setTimeAmPm(int action, CustomPreference preference, int hour, int minute) {
        CustomAmPmTimePickerDialogPreference cnp = (CustomAmPmTimePickerDialogPreference)preference;

        // Picker ranges and formats are set only on first setup; label, AM/PM visibility, value
        // and summary are refreshed on every call.
        if (action == 0) {
            cnp.setHourFormat("%1$02d");
            cnp.setHourStep();
            int minHour = 1;
            int maxHour = 12;
            cnp.setHourRange(minHour, maxHour);
            cnp.setMinuteFormat("%1$02d");
            cnp.setMinuteStep();
            cnp.resetMinuteRange();
        }
        cnp.setLabelResId(R.string.DVC_string_hour);
        cnp.showAmPm();

        // 0 = AM, 1 = PM
        int ap = -1;
        // Worked mapping: 0 gives AM 12, 1 to 11 stay AM, 12 is PM 12, and 13 to 23 drop 12 and
        // are PM, e.g. 17:20 becomes {1, 5, 20}.
        if (hour > 12) {
            ap = 1;
            hour -= 12;
        } else if (hour == 12) {
            ap = 1;
        } else if ((hour < 12) && (hour == 0)) {
            ap = 0;
            hour = 12;
        } else if (hour < 12) {
            ap = 0;
        }

        if ((ap == 0) || (ap == 1)) {
            // The change listener reads the picker array back through getDefaultValue; here that
            // array is seeded only at setup.
            if (action == 0) {
                cnp.defaultValue = new int[]{ap, hour, minute};
            }
            cnp.setValues(new int[]{ap, hour, minute});
        }

        Configuration config = getResources().getConfiguration();
        Locale loc = config.locale;

        if (ap == 0) {
            if (Locale.JAPAN.getLanguage().equals(loc.getLanguage()) ||
                    Locale.CHINA.getLanguage().equals(loc.getLanguage()) ||
                    Locale.TAIWAN.getLanguage().equals(loc.getLanguage())) {
                // AM/PM text goes first to match longFormat's argument order for these languages.
                cnp.setSummaryText(String.format(longFormat, new ResourceText(R.string.DVC_string_AM).toString(),
                        hour, minute));
            } else {
                cnp.setSummaryText(String.format(longFormat,
                        hour, minute, new ResourceText(R.string.DVC_string_AM).toString()));
            }
        }
        if (ap == 1) {
            if (Locale.JAPAN.getLanguage().equals(loc.getLanguage()) ||
                    Locale.CHINA.getLanguage().equals(loc.getLanguage()) ||
                    Locale.TAIWAN.getLanguage().equals(loc.getLanguage())) {
                cnp.setSummaryText(String.format(longFormat, new ResourceText(R.string.DVC_string_PM).toString(),
                        hour, minute));
            } else {
                cnp.setSummaryText(String.format(longFormat,
                        hour, minute, new ResourceText(R.string.DVC_string_PM).toString()));
            }
        }
    }

    /**
     * 24-hour variant: hours 0 to 23, AM/PM hidden, and slot 0 of the value array is -1.
     */
    private void setTime24Hour(int action, CustomPreference preference, int hour, int minute) {
        CustomAmPmTimePickerDialogPreference cnp = (CustomAmPmTimePickerDialogPreference)preference;

        if (action == 0) {
            cnp.setHourFormat("%1$02d");
            cnp.setHourStep();
            int minHour = 0;
            int maxHour = 23;
            cnp.setHourRange(minHour, maxHour);
            cnp.setMinuteFormat("%1$02d");
            cnp.setMinuteStep();
            cnp.resetMinuteRange();
            cnp.hideAmPm();
            // -1: no AM/PM in 24-hour mode
            cnp.defaultValue = new int[]{-1, hour, minute};
        }
        cnp.setLabelResId(R.string.DVC_string_hour);

        cnp.setValues(new int[]{-1, hour, minute});
        // e.g. 7:05 shows as 07, the hour label, 05.
        cnp.setSummaryText(String.format(shortFormat, hour, minute));
    }

    /**
     * Reads the toggle's checked value and applies it to both time rows at once: enabled with text
     * mode 0 when true, disabled with mode 1 when false. The argument must be the toggle
     * preference, since it is cast to CustomCheckBoxPreference.
     */
    void updateSwitchDependents(CustomPreference preference) {
        boolean dependencyMet = (Boolean)((CustomCheckBoxPreference)preference).getDefaultValue();

        CustomPreference startTime = findPreferenceByResId(R.string.prefkey_activitybegintime);
        CustomPreference endTime = findPreferenceByResId(R.string.prefkey_activityendtime);

        if (dependencyMet) {
            startTime.setTextColorMode(0);
            startTime.setEnabledState(true);

            endTime.setTextColorMode(0);
            endTime.setEnabledState(true);
        } else {
            startTime.setTextColorMode(1);
            startTime.setEnabledState(false);

            endTime.setTextColorMode(1);
            endTime.setEnabledState(false);
        }
    }

    /**
     * Compares hours and minutes only, e.g. 00:00 against 00:00 counts as equal, which is the
     * state prepareToLeave writes when the toggle is off.
     */
    private boolean isStartEqualToEnd() {
        int startHour = this.settings.startHour;
        int startMinute = this.settings.startMinute;
        int endHour = this.settings.endHour;
        int endMinute = this.settings.endMinute;

        return ((startHour == endHour) && (startMinute == endMinute));
    }

}

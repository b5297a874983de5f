/*
 * Edits one alarm slot, picked by index from the global goal slots, through four preferences: an
 * on/off toggle, a start time, a set of weekdays and a snooze interval. setupContent resolves the
 * slot, builds the summary formats, loads the preferences, attaches the shared change listener and
 * initialises each preference with action 0. applyPreferenceValue works in the other direction: it
 * copies a committed preference value into the slot, then redraws that preference with action 1.
 * The time row follows the global 12/24-hour format. Weekday flags are matched to checkbox
 * positions by comparing each entry's text with the day key strings.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.schedule.ScheduleSlot;
import com.epson.gps.schedule.SlotKind;
import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomAmPmTimePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomMultiCheckBoxDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.util.Locale;

public final class AlarmPreferenceFragment extends DetailPreferenceFragment {

    private String shortFormat;
    private String longFormat;
    private String minuteFormat;
    /**
     * Set in setupContent; every update and apply method reads or writes it, so none of them may
     * run before setup.
     */
    ScheduleSlot alarm;
    private final AlarmChangeListener changeListener = new AlarmChangeListener(this);

    @Override
    public final CharSequence getTitle() {
        return new ResourceText(R.string.DVC_title_activityalarm);
    }

    @Override
    public final void setupContent(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The caller supplies the slot position under this key; -1 is the fallback when the key is
        // absent.
        int index = args.getInt("ARGUMENT_KEY_INDEX", -1);

        alarm = AppGlobals.gpsState.goals.getSlots().get(index);

        updateFormats();

        setPreferencesFromResource(R.xml.customized_alarm);
        for (int i = 0; i < preferenceManager.preferenceScreen.getPreferenceCount(); i++) {
            CustomPreference cp = preferenceManager.preferenceScreen.getPreference(i);
            cp.changeListener = changeListener;
            updatePreference(0, cp);
        }
    }

    @Override
    public final void onPreferenceConfigurationChanged(CustomPreference preference, Configuration newConfig) {
        super.onPreferenceConfigurationChanged(preference, newConfig);

        updateFormats();
        updatePreference(1, preference);
    }

    private void updateFormats() {
        shortFormat = "%1$02d" + getString(R.string.DVC_string_hour) + "%2$02d";

        Configuration config = getResources().getConfiguration();
        Locale loc = config.locale;

        // Japanese and Chinese put the AM/PM label before the time
        if (Locale.JAPAN.getLanguage().equals(loc.getLanguage()) ||
            Locale.CHINA.getLanguage().equals(loc.getLanguage()) ||
            Locale.TAIWAN.getLanguage().equals(loc.getLanguage())) {
            longFormat = "%1$s %2$02d" + getString(R.string.DVC_string_hour) + "%3$02d";
        } else {
            longFormat = "%1$02d" + getString(R.string.DVC_string_hour) + "%2$02d %3$s";
        }

        // Snooze summary: minutes padded to width 2 with spaces rather than zeros, then the minute
        // label, e.g. 5 gives a space, 5, and the label.
        minuteFormat = "%1$2d" + getString(R.string.DVC_string_minute);
    }

    // action 0 sets the preference up, 1 refreshes it after a change
    private void updatePreference(int action, CustomPreference preference) {

        // Keys other than these four are left as loaded from the resource.
        switch (preference.keyResId) {
        case R.string.prefkey_alarmenable:
            updateToggle(action, preference);
            return;

        case R.string.prefkey_alarmbegintime:
            updateTimePreference(action, preference);
            return;

        case R.string.prefkey_alarmday:
            updateDayCheckboxes(action, preference);
            return;

        case R.string.prefkey_alarmsnooze:
            updateSnoozeInterval(action, preference);
            return;
        }
    }

    private void updateToggle(int action, CustomPreference preference) {
        int type = alarm.kind;

        if (action == 0) {
            // Slot kinds other than OFF and ON leave the toggle as loaded from the resource.
            switch (type) {
            case SlotKind.OFF:
                preference.defaultValue = Boolean.FALSE;
                ((CustomCheckBoxPreference)preference).setDependencyMet(false);
                return;

            case SlotKind.ON:
                preference.defaultValue = Boolean.TRUE;
                ((CustomCheckBoxPreference)preference).setDependencyMet(true);
                break;
            }
        }
    }

    /**
     * Picks the picker layout from the global hour format; the value array is {AM/PM, hour,
     * minute} in 12-hour mode and {-1, hour, minute} in 24-hour mode.
     */
    final void updateTimePreference(int action, CustomPreference preference) {
        ClockFormat format = AppGlobals.gpsState.alarms.hourFormat;
        if (format.equals(ClockFormat.HOUR12)) {
            setTimeAmPm(action, preference);
        } else {
            setTime24Hour(action, preference);
        }
    }

    private void setTimeAmPm(int action, CustomPreference preference) {
        CustomAmPmTimePickerDialogPreference cnp = (CustomAmPmTimePickerDialogPreference)preference;

        int hour = alarm.hour;
        int minute = alarm.minute;

        // Ranges and formats are set only on first setup; the rest of the method runs on every
        // refresh.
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
        // Same 24-to-12-hour mapping as the activity screen, e.g. 0:15 becomes {0, 12, 15} and
        // 23:00 becomes {1, 11, 0}.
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
            // The array is seeded into defaultValue only at setup; applyPreferenceValue later
            // reads the edited array back through getDefaultValue.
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
                cnp.setSummaryText(String.format(longFormat, new ResourceText(R.string.DVC_string_AM).toString(), hour, minute));
            } else {
                cnp.setSummaryText(String.format(longFormat, hour, minute, new ResourceText(R.string.DVC_string_AM).toString()));

            }
        }
        if (ap == 1) {
            if (Locale.JAPAN.getLanguage().equals(loc.getLanguage()) ||
                Locale.CHINA.getLanguage().equals(loc.getLanguage()) ||
                Locale.TAIWAN.getLanguage().equals(loc.getLanguage())) {
                cnp.setSummaryText(String.format(longFormat, new ResourceText(R.string.DVC_string_PM).toString(), hour, minute));
            } else {
                cnp.setSummaryText(String.format(longFormat, hour, minute, new ResourceText(R.string.DVC_string_PM).toString()));

            }
        }
    }

    private void setTime24Hour(int action, CustomPreference preference) {
        CustomAmPmTimePickerDialogPreference cnp = (CustomAmPmTimePickerDialogPreference)preference;

        int hour = alarm.hour;
        int minute = alarm.minute;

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
        // e.g. 6:30 shows as 06, the hour label, 30.
        cnp.setSummaryText(String.format(shortFormat, hour, minute));
    }

    /**
     * Rebuilds the checkbox states and a summary from the slot's seven day flags. Going by the key
     * text each is matched against, isFlag40 down to isFlag1 map onto Monday through Sunday. Each
     * day is located in the entries by that text, and the summary lists the set days in that
     * order.
     */
    final void updateDayCheckboxes(int action, CustomPreference preference) {
        CustomMultiCheckBoxDialogPreference cmulti = (CustomMultiCheckBoxDialogPreference)preference;

        CharSequence[] days = cmulti.entries;
        boolean[] flagSet = new boolean[days.length];
        int cnt = 0;

        for (int i = 0; i < days.length; i++) {
            flagSet[i] = false;
        }

        // Day names are appended in Monday-to-Sunday order, with a separating space only once
        // something is already in the string.
        String sum = "";

        if (alarm.isFlag40()) {
            flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_mon))] = true;
            cnt++;
            sum = sum + new ResourceText(R.string.DVC_string_mon).toString();
        }
        if (alarm.isFlag20()) {
            flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_tue))] = true;
            cnt++;
            if (sum.length() != 0) {
                sum = sum + " ";
            }
            sum = sum + new ResourceText(R.string.DVC_string_tue).toString();
        }
        if (alarm.isFlag10()) {
            flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_wed))] = true;
            cnt++;
            if (sum.length() != 0) {
                sum = sum + " ";
            }
            sum = sum + new ResourceText(R.string.DVC_string_wed).toString();
        }
        if (alarm.isFlag8()) {
            flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_thu))] = true;
            cnt++;
            if (sum.length() != 0) {
                sum = sum + " ";
            }
            sum = sum + new ResourceText(R.string.DVC_string_thu).toString();
        }
        if (alarm.isFlag4()) {
            flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_fri))] = true;
            cnt++;
            if (sum.length() != 0) {
                sum = sum + " ";
            }
            sum = sum + new ResourceText(R.string.DVC_string_fri).toString();
        }
        if (alarm.isFlag2()) {
            flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_sat))] = true;
            cnt++;
            if (sum.length() != 0) {
                sum = sum + " ";
            }
            sum = sum + new ResourceText(R.string.DVC_string_sat).toString();
        }
        if (alarm.isFlag1()) {
            // Sunday never increments cnt, which counts only Monday to Saturday, so cnt of 6 here
            // means all seven days are set and the whole list is replaced by the daily text.
            flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_sun))] = true;

            // all of Monday to Saturday plus Sunday means every day
            if (cnt == 6) {
                sum = new ResourceText(R.string.DVC_string_daily).toString();
            } else {
                if (sum.length() != 0) {
                    sum = sum + " ";
                }
                sum = sum + new ResourceText(R.string.DVC_string_sun).toString();
            }
        }

        // Seeded into defaultValue only on setup; the checked states and summary are refreshed on
        // every call.
        if (action == 0) {
            cmulti.defaultValue = flagSet;
        }
        cmulti.setCheckedStates(flagSet);
        cmulti.setSummaryText(sum);
    }

    final void updateSnoozeInterval(int action, CustomPreference preference) {
        // The slot's second field is shown with the minute label and is clamped to 0 to 60 for
        // display only; the slot itself is not changed here.
        int snooze = alarm.second;
        CustomNumberPickerDialogPreference cnp = (CustomNumberPickerDialogPreference)preference;
        cnp.setStepOfFive();

        if (snooze < 0) snooze = 0;
        if (snooze > 60) snooze = 60;

        // the picker steps in units of 5
        if (action == 0) {
            // e.g. 25 gives picker value 5; values not divisible by 5 round down, so 27 gives
            // picker value 5 while the summary still shows 27.
            cnp.defaultValue = (snooze / 5);
        }
        cnp.setValue((snooze / 5));
        cnp.setSummaryText(String.format(minuteFormat, snooze));

    }

    /**
     * Linear search by string content; returns the first matching position, or -1 when no entry
     * matches.
     */
    private static int indexOfSequence(final CharSequence[] array, final CharSequence target) {
        int result = -1;
        for (int i = 0; i < array.length; i++) {
            if (target.toString().equals(array[i].toString())) {
                result = i;
                break;
            }
        }
        return result;
    }

    // Writes the changed preference value back to the alarm and refreshes the preference.
    void applyPreferenceValue(CustomPreference preference) {
        // Each branch writes one slot field from the preference; every branch except the toggle
        // then redraws the preference with action 1.
        switch (preference.keyResId) {
        case R.string.prefkey_alarmenable:
            if ((Boolean)((CustomCheckBoxPreference)preference).getDefaultValue()) {
                alarm.kind = SlotKind.ON;
                return;
            }
            alarm.kind = SlotKind.OFF;
            return;

        case R.string.prefkey_alarmbegintime:
            if (AppGlobals.gpsState.alarms.hourFormat.equals(ClockFormat.HOUR12)) {
                // values are {AM/PM, hour, minute}, AM = 0, PM = 1
                int[] values = (int[])preference.getDefaultValue();
                // AM 12 becomes hour 0 and other AM hours stay; PM 12 stays 12 and other PM hours
                // gain 12, e.g. {1, 7, 30} sets 19:30.
                if (values[0] == 0) {
                    if (values[1] == 12) {
                        alarm.setHour(0);
                    } else {
                        alarm.setHour(values[1]);
                    }
                    alarm.setMinute(values[2]);
                }
                if (values[0] == 1) {
                    if (values[1] == 12) {
                        alarm.setHour(values[1]);
                    } else {
                        alarm.setHour(values[1] + 12);
                    }
                    alarm.setMinute(values[2]);
                }
            } else {
                int[] values = (int[])preference.getDefaultValue();
                alarm.setHour(values[1]);
                alarm.setMinute(values[2]);
            }
            updateTimePreference(1, preference);
            return;

        case R.string.prefkey_alarmday: {
            // Unlike the other cases this reads getValue; the array is indexed by entry position,
            // so each day flag is found by matching its key text.
            boolean[] flagSet = (boolean[])preference.getValue();
            CharSequence[] days = ((CustomMultiCheckBoxDialogPreference)preference).entries;
            alarm.setFlag40(flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_mon))]);
            alarm.setFlag20(flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_tue))]);
            alarm.setFlag10(flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_wed))]);
            alarm.setFlag8(flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_thu))]);
            alarm.setFlag4(flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_fri))]);
            alarm.setFlag2(flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_sat))]);
            alarm.setFlag1(flagSet[indexOfSequence(days, new ResourceText(R.string.prefkey_alarm_sun))]);
            updateDayCheckboxes(1, preference);
            return;
        }

        case R.string.prefkey_alarmsnooze: {
            // The picker counts in steps of 5, so picker value 4 stores 20 before the row is
            // redrawn.
            int value = (Integer)preference.getDefaultValue();
            alarm.setSecond(value * 5);
            updateSnoozeInterval(1, preference);
            break;
        }

        default:
            break;
        }
    }
}

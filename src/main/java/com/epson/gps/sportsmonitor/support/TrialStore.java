/*
 * Tracks a fourteen-day trial window through a start time kept as a decimal string in the default
 * shared preferences, which can be checked, saved, tested for presence or removed.
 */
package com.epson.gps.sportsmonitor.support;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;

public final class TrialStore {

    /**
     * Fourteen days in milliseconds, built from DateUtil.MILLIS_PER_DAY.
     */
    private final static long trialDuration = 14 * DateUtil.MILLIS_PER_DAY;

    public final static boolean isTrialExpired() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication());
        final String key = AppContext.getApplication().getResources().getString(R.string.prefs_trial_start);
        // With no saved start, Long.MAX_VALUE stands in, so the elapsed check gets a start far in
        // the future. A stored value that is not a decimal long makes Long.valueOf throw
        // NumberFormatException.
        final String when = prefs.getString(key, Long.toString(Long.MAX_VALUE));
        return DateUtil.isElapsed(Long.valueOf(when).longValue(), System.currentTimeMillis(), trialDuration);
    }

    public final static void clearTrialStart() {
        final int[] prefsIds = { R.string.prefs_trial_start };
        PreferenceHelper.removePreferences(prefsIds);
    }

    public final static boolean hasTrialStart() {
        return PreferenceHelper.hasPreference(R.string.prefs_trial_start);
    }

    public final static void saveTrialStart(final long now) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication());
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AppContext.getApplication().getResources().getString(R.string.prefs_trial_start), Long.toString(now));
        // commit writes synchronously, so the start time is stored before this method returns.
        editor.commit();
    }

}

/*
 * Background task that migrates stored preferences and then takes part in choosing the screen
 * after the splash. doInBackground runs the migration when the stored version is below 2, for
 * example -1 on a first install. In that case it saves secure settings, records version 2 and
 * commits, and at version 2 or above it does nothing. onPostExecute marks the preferences ready
 * and navigates only if the splash timer has already run.
 */
package com.epson.gps.sportsmonitor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.security.SecureSettingsWriter;
import com.epson.gps.sportsmonitor.support.SportsPrefs;
import com.epson.gps.sportsmonitor.ui.home.ActivityHome;
import com.epson.gps.sportsmonitor.ui.wizard.ActivityInitialGuide;
import com.epson.gps.sportsmonitor.ui.wizard.ActivityLicenceAgreement;

final class SplashPrefsTask extends AsyncTask {
    final ActivitySplash activity;

    SplashPrefsTask(ActivitySplash activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.prefsReady = true;
        // prefsReady was just set, so this depends only on the timer; if the timer has not yet
        // fired, SplashTimeoutRunnable does the navigation instead.
        if (activity.timeoutElapsed && activity.prefsReady) {
            Intent intent;

            if (!PreferenceHelper.getBooleanPreference(2131560038)) {
                // まだ使用許諾に同意していない(初期状態)の場合、使用許諾同意画面を起動
                intent = new Intent(activity, ActivityLicenceAgreement.class);
            } else if (!PreferenceHelper.getBooleanPreference(R.string.prefkey_initial_complete)) {
                // 使用許諾に同意済みだが、初期ガイドがまだの場合、初期ガイド画面を起動
                intent = new Intent(activity, ActivityInitialGuide.class);
            } else {
                // 使用許諾同意済み && ガイド完了済みの場合、ホーム画面を起動
                intent = new Intent(activity, ActivityHome.class);
            }
            activity.startActivity(intent);

            // Finishing removes the splash, so Back from the next screen does not return to it.
            activity.finish();
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // 設定のバージョンが2未満なら設定を移行してバージョンを2に更新する
        int prefVer = SportsPrefs.getIntPreference(R.string.prefkey_preference_version, -1);
        SharedPreferences.Editor prefEditor = null;
        if (prefVer<2)
        {
            prefEditor = PreferenceManager.getDefaultSharedPreferences( AppContext.getApplication() ).edit();
        }
        boolean secureResult = true;
        if (prefVer<2)
        {
            secureResult &= SecureSettingsWriter.saveSecureSettings(prefEditor);
        }
        if (prefVer<2)
        {
            // Stored as the string "2" under the same key that was read above.
            prefEditor.putString( AppContext.getApplication().getResources().getString(R.string.prefkey_preference_version), Integer.toString(2) );
        }
        if (prefEditor != null)
        {
            // commit writes synchronously, so the migrated values are saved before onPostExecute
            // reads preferences to choose a screen.
            prefEditor.commit();
        }
        // onPostExecute does not look at this result.
        return secureResult;
    }
}

/*
 * Timer callback posted 1000 ms after the splash gains focus. It marks the timeout as passed and,
 * if the preference task has already finished, makes the same three-way screen choice and closes
 * the splash. If the task finishes at 300 ms, the task does nothing and this callback navigates at
 * 1000 ms. If the task takes 1500 ms, this does nothing and the task navigates.
 */
package com.epson.gps.sportsmonitor;

import android.content.Intent;

import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.ui.home.ActivityHome;
import com.epson.gps.sportsmonitor.ui.wizard.ActivityInitialGuide;
import com.epson.gps.sportsmonitor.ui.wizard.ActivityLicenceAgreement;

final class SplashTimeoutRunnable implements Runnable {
    final ActivitySplash activity;

    SplashTimeoutRunnable(ActivitySplash activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.timeoutElapsed = true;
        if (activity.timeoutElapsed && activity.prefsReady) {
            Intent intent;

            // SharedPreferences から使用許諾同意フラグを取得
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
            // Closing the splash keeps it out of the back stack.
            activity.finish();
        }
    }
}

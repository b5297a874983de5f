/*
 * Splash screen that matches the app's locale to the system locale before creation and leaves at
 * once unless it is the task root. On its first window focus it starts a 1000 ms timer and a
 * background preference task. Each of these sets its own flag on this activity, and whichever
 * finishes second picks the next screen.
 */
package com.epson.gps.sportsmonitor;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.epson.gps.sportsmonitor.ui.BaseActivity2;

import java.util.Locale;

public final class ActivitySplash extends BaseActivity2 {

    private boolean launched = false;
    private Handler handler;
    boolean timeoutElapsed = false;
    boolean prefsReady = false;

    @Override
	public final void onPreCreate(Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // 言語設定変更(端末の言語とアプリの言語を一致させる)
        Locale locale = Resources.getSystem().getConfiguration().locale;
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }

    @Override
	public final boolean shouldContinue(Bundle savedInstanceState) {
        if (!super.shouldContinue(savedInstanceState)) return false;
        // With another activity beneath it in the task, the splash does not continue.
        if (!isTaskRoot()) {
            return false;
        }
        handler = new Handler();
        return true;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // launched keeps later focus changes from starting the timer and task again.
        if (hasFocus && !launched) {
            launched = true;
            // Handler was created on the main thread in shouldContinue, so the timer runs on the
            // same thread as the task's onPostExecute and the two flags are never raced.
            handler.postDelayed(new SplashTimeoutRunnable(this), 1000L);
            new SplashPrefsTask(this).execute();
        }
    }

    @Override
	public final CharSequence getTitleText() {
        return "";
    }

    @Override
	public final int getLayoutResId() {
        return R.layout.activity_splash;
    }
}

/*
 * Application subclass that registers itself in AppContext at startup and offers static helpers
 * built on that reference. The toast helpers find the instance through AppContext and go through
 * one synchronized method. That method cancels the previous toast before showing the next, so only
 * one toast from here is visible at a time. The deprecated helpers forward to AppContext or to the
 * default SharedPreferences.
 */
package com.epson.gps.common.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.epson.gps.common.AppState;

import java.lang.ref.WeakReference;

public class BaseApplication extends Application {

	private Toast mToast;

	@Override
	public void onCreate() {
		super.onCreate();

		// Must happen before any static helper here is used, since every one of them reads
		// AppContext.applicationRef.
		AppContext.applicationRef = new WeakReference<>(this);

		//ここで行うことは可能な限り最低限に
		AndroidStyleable.ensureInitialized();
	}

	/**
	 * もう使わない.
	 * @return バージョン名または空白文字列（例外発生時）
	 */
	@Deprecated
	public static String getApplicationVersionName() {
        return AppContext.getVersionName();
	}

	/**
	 * インスタンス返却.
	 *
	 * @return アプリケーションクラス
	 */
	public static BaseApplication getInstance() {
        // The cast requires the running Application to be this class or a subclass.
        return (BaseApplication)AppContext.getApplication();
	}


	/**
	 * Toastを表示
	 *
	 * @param resId
	 *            メッセージID
	 */
	public static void showToast(final int resId) {
        BaseApplication instance = (BaseApplication)AppContext.getApplication();
        instance.showToastCore(resId, Toast.LENGTH_SHORT);
	}

	/**
	 * Toastを表示
	 *
	 * @param resId
	 *            メッセージID
	 * @param duration
	 *            表示秒数
	 */
	public static void showToast(final int resId, final int duration) {
        BaseApplication instance = (BaseApplication)AppContext.getApplication();
        instance.showToastCore(resId, duration);
	}

    /**
     * Synchronized so that cancelling the old toast and replacing mToast happen as one step for
     * concurrent callers.
     */
    synchronized private void showToastCore(final int resId, final int duration) {
        if (mToast != null) {
            mToast.cancel();
        }

        // duration is passed to Toast.makeText unchanged, for example Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        mToast = Toast.makeText(this, resId, duration);
        mToast.show();
    }

	protected void debugOnCreated() {
	}

    /**
     * 管理メッセージ出す。
     * もう使わない.
     * @param msg コメント
     */
	@Deprecated
    public static void debugShowToast(CharSequence msg) {
        AppState.isDebug();
	}


	/**
	 * もう使わない！.
	 * @return 設定
	 */
	@Deprecated
	public static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication());
	}
}

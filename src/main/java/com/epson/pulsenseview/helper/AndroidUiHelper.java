/*
 * Static helpers for window and display setup. They switch system UI visibility between default
 * and immersive, detect an on-screen navigation bar and report content or display size. They also
 * reset the font scale in the resource configuration to 1.
 */
package com.epson.pulsenseview.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;

import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;

import java.lang.reflect.Field;

public class AndroidUiHelper {
	/**
	 * Caches the navigation-bar check; null means it has not been computed yet.
	 */
	private static Boolean mHasNaviBarInDisplay;

	public final static boolean isApi18() {
		// API 18 gets special handling because the immersive flags below need a later API level.
		return (Build.VERSION.SDK_INT == 18); // Build.VERSION_CODES.JELLY_BEAN_MR2
	}

	public final static int SYSTEM_UI_FLAG_IMMERSIVE        = 2048;
	public final static int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 4096;

	public final static void setDefaultUI(View view) {
		int visibility = view.getSystemUiVisibility();
		// On API 18 the current flags are written back unchanged; otherwise every flag is cleared
		// to SYSTEM_UI_FLAG_VISIBLE.
		view.setSystemUiVisibility((isApi18() ? visibility : View.SYSTEM_UI_FLAG_VISIBLE));
	}

	public final static void setWideUI(View view) {
		int visibility = view.getSystemUiVisibility();
		LogUtils.d(LogUtils.m() + ":SDK_INT=" + android.os.Build.VERSION.SDK_INT + ":visibility=" + visibility);

		if (isApi18() == false)
		{
			LogUtils.d(LogUtils.m() + "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
			// Replaces all current flags with hide-navigation plus sticky immersive; on API 18 the
			// existing flags are kept.
			visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | AndroidUiHelper.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		view.setSystemUiVisibility(visibility);
	}

	/**
	 * Check if device has navigation bar in display
	 *
	 * @return true if the display shows a navigation bar
	 */
	public static final boolean hasNaviBarInDisplay() {
		if (mHasNaviBarInDisplay == null) {
			ViewConfiguration config = ViewConfiguration.get(Global.getContext());

			try {
				// Reads the private static field behind ViewConfiguration by reflection; a missing
				// or inaccessible field only prints the trace.
				Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
				menuKeyField.setAccessible(true);
				mHasNaviBarInDisplay = (!menuKeyField.getBoolean(config));
			} catch (NoSuchFieldException e) {
				// ignore
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// ignore
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				// ignore
				e.printStackTrace();
			} finally {
				// Falls back to the public hasPermanentMenuKey when reflection left the cache
				// unset; either way a permanent menu key means no on-screen navigation bar.
				if (mHasNaviBarInDisplay == null) {
					mHasNaviBarInDisplay = (!config.hasPermanentMenuKey());
				}
			}

			LogUtils.d(LogUtils.m() + ":hasNaviBarInDisplay=" + mHasNaviBarInDisplay);
		}
		return mHasNaviBarInDisplay;
	}

	public final static void getContentViewSize(final Activity activity, final IIdentifySizeListener listener) {
		final View view = activity.findViewById(android.R.id.content);
		int width = view.getWidth();
		int height = view.getHeight();
		// A zero width or height means layout has not happened yet, so the size is reported after
		// the next layout instead of now.
		if ((width != 0) && (height != 0)) {
			listener.onIdentifySize(new Point(width,height));
		} else {
			final View.OnLayoutChangeListener newListener = new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view_local, int left, int top, int right,
										   int bottom, int oldLeft, int oldTop, int oldRight,
										   int oldBottom) {
					// Removes itself first so the listener reports exactly once, even though
					// layout changes can repeat.
					view.removeOnLayoutChangeListener(this);
					Point point = new Point(view_local.getWidth(), view_local.getHeight());

					listener.onIdentifySize(point);
				}
			};
			view.addOnLayoutChangeListener(newListener);
		}
	}

	public final static Point getDisplaySize(Activity activity) {
		Point lRet = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(lRet);
		return lRet;
	}

	public final static void forceDefaultConfiguration(Context context) {
		if (context == null) {
			context = Global.getContext();
		}
		Resources resources = context.getResources();
		// Resets the locale and then the font scale on the given context's resources, falling back
		// to the global context when it is null.
		ViewHelper.setLocale(resources); // 標準の言語設定状態にする
		forceFontScale(context, 1f); // フォント設定を標準に戻す
	}

	public final static void forceDefaultFontScale(Context context) {
		forceFontScale(context, 1f);
	}

	public final static void forceFontScale(Context context, float fontSale) {
		if (context == null) {
			context = Global.getContext();
		}

		Configuration configuration = context.getResources().getConfiguration();
		DisplayMetrics displayMetrics = context.getResources()
											   .getDisplayMetrics();
		LogUtils.d("Current fontScale=" + configuration.fontScale);
		// Overrides the user's font scale, for example 1.3 becomes 1.0, and applies it to the
		// resources with the existing display metrics.
		configuration.fontScale = fontSale;
		configuration.updateFrom(new Configuration(configuration));
		context.getResources().updateConfiguration(configuration, displayMetrics);
		LogUtils.d("Update fontScale=" + configuration.fontScale);
	}

	public interface IIdentifySizeListener {
		void onIdentifySize(Point point);
	}
}

package com.epson.gps.sportsmonitor;

import android.app.NotificationManager;
import android.content.Context;

import com.epson.gps.common.app.AppContext;

/**
 * 通知領域にアプリケーション情報を出すNotificationのユーティリティクラスです
 */
public final class NotificationUtil {

	/**
	 * Notificationをキャンセルする
	 */
	public static final void cancelNotification() {
		((NotificationManager) AppContext.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
		.cancel(1);
	}
}

/*
 * Declares the interface the alert classes implement and the listener they call when a BLE request
 * completes with BLE_SERVICE_NOT_FOUND.
 */
package com.epson.pulsenseview.service.notification;

/**
 * 【処理名】 ノーティフィケーションIF
 * 【処理説明】ノーティフィケーション情報を提供するIAlertNotificationインタプリタ
 */
public interface IAlertNotification {
	//---------------------------------------------------------------------------
	// コールバック
	//---------------------------------------------------------------------------
	public interface INotificationNotSupported {
		void onNotificationNotSupported();
	}
}

/*
 * Notified by AccountEditFragment once a successful login dialog is confirmed.
 */
package com.epson.gps.sportsmonitor.ui.account;

public interface AccountResultListener {
	void onAccountUpdated();
}

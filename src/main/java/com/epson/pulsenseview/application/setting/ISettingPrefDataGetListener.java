/*
 * Callback that reports only the local error of a setting preference fetch.
 */
package com.epson.pulsenseview.application.setting;

import com.epson.pulsenseview.constant.LocalError;

public interface ISettingPrefDataGetListener {
	void onGetSettingPrefData(LocalError localError);
}

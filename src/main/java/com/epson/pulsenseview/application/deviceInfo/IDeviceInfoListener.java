/*
 * Callback handed the web response that carries device information.
 */
package com.epson.pulsenseview.application.deviceInfo;

import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

public interface IDeviceInfoListener {
	void onResponseDeviceInfo(WebResponseEntity entity);
}

/*
 * Callback handed the web response of an activation data request.
 */
package com.epson.pulsenseview.application.activation;

import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

public interface IActivationDataGetListener {
	void onGetActivationData(WebResponseEntity entity);
}

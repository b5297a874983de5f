/*
 * Callback handed the service response of a heart rate trend request.
 */
package com.epson.pulsenseview.application.hrtrend;

import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceResponseEntity;

public interface IHRTrendListener {
	void onResponseHRTrend(HRTrendServiceResponseEntity responseEntity);
}

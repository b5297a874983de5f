/*
 * Callback for a web data fetch, given the local error and the response entity.
 */
package com.epson.pulsenseview.application;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

public interface IWebDataGetListener {
	void onGet(LocalError localError, WebResponseEntity entity);
}

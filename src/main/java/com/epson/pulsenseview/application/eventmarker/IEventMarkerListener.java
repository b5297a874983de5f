/*
 * Callback told which event marker action finished, with its local error and web response.
 */
package com.epson.pulsenseview.application.eventmarker;

import com.epson.pulsenseview.constant.EventMarkerAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

public interface IEventMarkerListener {
	void onComplete(EventMarkerAction action, LocalError localError, WebResponseEntity entity);
}

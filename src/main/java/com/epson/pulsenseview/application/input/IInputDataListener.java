/*
 * Callback told which input action finished, with its local error and web response.
 */
package com.epson.pulsenseview.application.input;

import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

public interface IInputDataListener {
	void onComplete(InputAction action, LocalError localError, WebResponseEntity entity);
}

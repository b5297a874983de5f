/*
 * Receives an HttpModifiedResultEntity through onUpdateBadge and answers with a boolean.
 */
package com.epson.pulsenseview.application;

import com.epson.pulsenseview.entity.webresponse.HttpModifiedResultEntity;

public interface IHttpModifiedListener {
	boolean onUpdateBadge(HttpModifiedResultEntity result);
}

/*
 * Callback for WebRequestTask, called on the UI thread with the result, which may be null.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

/**
 * AsyncTaskのコールバック定義.
 *
 */
public abstract class WebResponseListener {
    public abstract void onPostExecute(WebResponseEntity responseEntity);
}

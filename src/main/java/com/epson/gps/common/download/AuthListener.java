/*
 * Callback contract for an auth exchange, covering its start, a download result or a failure.
 */
package com.epson.gps.common.download;

public interface AuthListener {

    void onStart();

    void onResult(DownloadResult response);

    void onError(WebException exception);

}

/*
 * Callback contract for a transfer: its start, progress as current and total, an error and
 * completion.
 */
package com.epson.gps.common.download;

public interface TransferListener {

    void onStart();

    void onProgress(long current, long total);

    void onError(WebException error);

    void onComplete();

}

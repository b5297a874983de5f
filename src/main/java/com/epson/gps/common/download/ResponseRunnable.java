/*
 * Runnable holding an UploadResult; when run, it passes that result's error to onError on the
 * owning task's controller.
 */
package com.epson.gps.common.download;

final class ResponseRunnable implements Runnable {

    final UploadTask owner;
    final UploadResult response;

    ResponseRunnable(UploadTask owner, UploadResult response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        owner.controller.onError(response.error);
    }

}

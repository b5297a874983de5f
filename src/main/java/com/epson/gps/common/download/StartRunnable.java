/*
 * Runnable that, when run, calls onStart on the controller of the UploadTask it was built with.
 */
package com.epson.gps.common.download;

final class StartRunnable implements Runnable {

    final UploadTask owner;
    final UploadResult response;

    StartRunnable(UploadTask owner, UploadResult response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        owner.controller.onStart();
    }

}

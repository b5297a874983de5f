/*
 * Runnable that, when run, calls onComplete on the controller of the UploadTask it was built with.
 */
package com.epson.gps.common.download;

final class CompleteRunnable implements Runnable {

    final UploadTask owner;

    CompleteRunnable(UploadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.controller.onComplete();
    }

}

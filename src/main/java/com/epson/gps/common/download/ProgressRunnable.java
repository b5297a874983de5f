/*
 * Runnable that, when run, passes bounds[0] and then bounds[1] to onProgress on the owning
 * UploadTask's controller.
 */
package com.epson.gps.common.download;

final class ProgressRunnable implements Runnable {

    final UploadTask owner;
    /**
     * Must hold at least two elements, or run throws ArrayIndexOutOfBoundsException.
     */
    final Long[] bounds;

    ProgressRunnable(UploadTask owner, Long[] bounds) {
        this.owner = owner;
        this.bounds = bounds;
    }

    @Override
    public final void run() {
        owner.controller.onProgress(bounds[0], bounds[1]);
    }

}

/*
 * Runs on the upload task's handler after onPreExecute posts it, reading the task's controller.
 */
package com.epson.gps.common.download;

final class PreExecuteRunnable implements Runnable {

    final UploadTask task;

    PreExecuteRunnable(UploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        TransferListener controller = task.controller;
    }

}

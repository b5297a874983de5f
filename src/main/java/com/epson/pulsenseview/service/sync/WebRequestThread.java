/*
 * Runs a subclass's runnable on its own thread, started as soon as the object is built, and keeps
 * its boolean result for isSuccess. An attached model can be cancelled through modelCancel, and
 * setLocalError marks a shared response as failed.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.BaseAppModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;

abstract class WebRequestThread extends Thread {
    /**
     * Stays false until runnable returns true, and stays false if it throws.
     */
    private boolean success = false;
    private BaseAppModel model;

    public abstract boolean runnable();

    /**
     * The thread starts here, so run may begin before a subclass constructor has finished.
     */
    public WebRequestThread() {
        this.start();
    }

    public boolean isSuccess() {
        return this.success;
    }

    public BaseAppModel getModel() {
        return this.model;
    }

    public void setModel(BaseAppModel model) {
        this.model = model;
    }

    @Override
    public final void run() {
        this.success = this.runnable();
    }

    public void setLocalError(MeterGraphServiceResponseEntity response, LocalError localError) {
        // Locks the response so that its status and error change together for other threads that
        // lock it.
        synchronized (response) {
            response.setMeterStatus(MeterStatus.FAILED);
            response.setLocalError(localError);
        }
    }

    final void modelCancel() {
        // With no model set, nothing is cancelled.
        if (model != null) {
            model.requestCancel();
        }

    }
}

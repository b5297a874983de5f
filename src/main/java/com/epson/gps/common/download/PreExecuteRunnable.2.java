package com.epson.gps.common.download;

/**
 * Delivers onStart to the task's listener on the handler's thread.
 */
final class PreExecuteRunnable implements Runnable {

    final AuthTask owner;

    PreExecuteRunnable(AuthTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.listener.onStart();
    }

}

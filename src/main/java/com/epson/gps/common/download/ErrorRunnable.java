/*
 * Runnable posted by AuthTask when a result carries an error; when run, it hands that error to the
 * task's listener through onFailure.
 */
package com.epson.gps.common.download;

final class ErrorRunnable implements Runnable {

    final AuthTask owner;
    final AuthResult result;

    ErrorRunnable(AuthTask owner, AuthResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        owner.listener.onFailure(result.error);
    }

}

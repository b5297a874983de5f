/*
 * Runnable posted by AuthTask when the result has no error; it passes the whole result to the
 * listener's onSuccess.
 */
package com.epson.gps.common.download;

final class SuccessRunnable implements Runnable {

    final AuthTask owner;
    final AuthResult result;

    SuccessRunnable(AuthTask owner, AuthResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        owner.listener.onSuccess(result);
    }

}

/*
 * Base for web fragments that have to sign in first. onReady starts one AuthTask per fragment, and
 * a saved flag stops a restored fragment from starting another. FragmentUploadListener sends the
 * task's progress to startLoading and then to onSuccess or onFailure, which subclasses implement.
 */
package com.epson.gps.sportsmonitor.ui.webview;

import android.os.Bundle;
import android.os.Looper;

import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.AuthTask;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.auth.DefaultKeySource;
import com.epson.gps.sportsmonitor.ui.widget.WebViewFragment;

public abstract class WebViewFragmentBase extends WebViewFragment {

    /**
     * Saved as "FIRST_LOGIN". Once true, onReady never starts another sign-in.
     */
    private boolean firstLogin = false;

    /**
     * Set by FragmentUploadListener just before onSuccess or onFailure runs.
     */
    protected AuthResult result;
    protected WebException error;

    @Override
    public final void onReady(Bundle savedState) {
        super.onReady(savedState);

        // On restore the saved flag is read back, so a recreated fragment skips a sign-in that has
        // already started.
        if (savedState != null) {
            firstLogin = savedState.getBoolean("FIRST_LOGIN");
        }

        if (!this.firstLogin) {
            this.firstLogin = true;
            // The flag is set before the task starts. The task gets the calling thread's looper
            // along with the listener that leads back into this fragment.
            new AuthTask(new FragmentUploadListener(this), Looper.myLooper()).execute(new DefaultKeySource());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle saved) {
        super.onSaveInstanceState(saved);
        // Must use the same key that onReady reads.
        saved.putBoolean("FIRST_LOGIN", firstLogin);
    }

    protected abstract void startLoading();

    protected abstract void onSuccess(AuthResult auth);

    protected abstract void onFailure(WebException error);
}

/*
 * Passes AuthTask callbacks on to a WebViewFragmentBase. The start callback becomes startLoading.
 * Success and failure first store their outcome in the fragment's result or error field and then
 * call the matching hook, so the hook and any later code can read it.
 */
package com.epson.gps.sportsmonitor.ui.webview;

import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.UploadListener;
import com.epson.gps.common.download.WebException;

final class FragmentUploadListener implements UploadListener {

    /**
     * Keeps a reference to the fragment for as long as the task holds this listener.
     */
    final WebViewFragmentBase fragment;

    FragmentUploadListener(WebViewFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
        fragment.startLoading();
    }

    @Override
    public final void onSuccess(AuthResult auth) {
        // Stored before the hook runs so subclass code can already read the result.
        fragment.result = auth;
        fragment.onSuccess(auth);
    }

    @Override
    public final void onFailure(WebException error) {
        fragment.error = error;
        fragment.onFailure(error);
    }
}

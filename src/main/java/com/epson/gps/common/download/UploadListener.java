/*
 * Callbacks for an upload starting, succeeding with an AuthResult, or failing.
 */
package com.epson.gps.common.download;

/**
 * アップロードのリスナー
 */
public interface UploadListener {
    void onStart();

    void onSuccess(AuthResult result);

    void onFailure(WebException e);
}

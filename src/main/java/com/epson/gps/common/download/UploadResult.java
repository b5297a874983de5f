/*
 * Holds an upload outcome as a success flag plus an optional WebException. UploadTask checks error
 * first and success second, so success false with no error is a third state.
 */
package com.epson.gps.common.download;

/**
 * アップロード結果
 */
public final class UploadResult {

    /* package */ boolean success;
    /* package */ WebException error;

    public static UploadResult ofSuccess() {
        UploadResult r = new UploadResult();

        r.success = true;
        r.error = null;

        return r;
    }

    public static UploadResult ofError(WebException error) {
        UploadResult r = new UploadResult();

        r.success = false;
        r.error = error;

        return r;
    }

    /* package */ UploadResult() {
    }

}

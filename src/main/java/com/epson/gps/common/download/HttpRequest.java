/*
 * Abstract contract for an HTTP request that UploadTask drives: prepare builds the body parts,
 * getters supply URL, timeouts, headers and length, createBody yields the bytes, and reset clears
 * state.
 */
package com.epson.gps.common.download;

import java.net.HttpURLConnection;

/**
 * HTTPリクエスト基本クラス
 */
public abstract class HttpRequest {

    protected abstract void prepare();

    protected abstract String getBaseUrl();

    protected abstract void configureConnection(HttpURLConnection connection);

    protected abstract int getContentLength();

    protected abstract RequestPayload createBody();

    protected abstract int getConnectTimeout();

    protected abstract int getReadTimeout();

    protected abstract String getUrlSuffix();

    protected abstract void reset();

}

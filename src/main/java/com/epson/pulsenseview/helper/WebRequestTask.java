/*
 * Sends one WebRequestEntity on an AsyncTask. onPreExecute creates the WebRequestHelper and saves
 * the request code on the UI thread. doInBackground refreshes the access token when asked, builds
 * the HTTP request and runs it with a fresh DefaultHttpClient and an HttpResponseHandler.
 * onPostExecute passes the result, possibly null, to the optional WebResponseListener. AsyncTask
 * fixes this order, so the fields set in onPreExecute are ready for doInBackground.
 */
package com.epson.pulsenseview.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.epson.pulsenseview.HttpResponseHandler;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.utility.LogUtils;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Web通信を取り扱うヘルパークラス.
 *
 */
public class WebRequestTask extends AsyncTask<String, Object, WebResponseEntity> {

    /**
     * コンストラクタ.<br>
     *
     * @param context       コンテキスト
     * @param requestEntity リクエスト情報
     * @param checkToken    token check 有無
     */
    public WebRequestTask(Context context, WebRequestEntity requestEntity, boolean checkToken) {
        this.context = context;
        this.requestEntity = requestEntity;
        this.checkAccessToken = checkToken;
    }

    /**
     * WebResponseEntityを返す.<br>
     *
     * @return WebResponseEntity
     */
    public WebResponseEntity getWebResponseEntity() {
        // Null until doInBackground has finished, and also after a failed request.
        return webResponseEntity;
    }

    /**
     * Optional; onPostExecute skips the callback when no listener is set.
     */
    public void setWebResponseListener(WebResponseListener webResponseListener) {
        this.webResponseListener = webResponseListener;
    }

    @Override
    protected void onPreExecute() {
        //Webリクエストヘルパーの生成
        webRequestHelper = new WebRequestHelper();
        //リクエストコードの退避
        epsonWebRequestCode = requestEntity.getEpsonWebRequestCode();
    }

    @Override
    protected WebResponseEntity doInBackground(String... params) {
        LogUtils.d("doInBackground:");

        //Webアクセストークン更新判定
        WebAuthHelper wah = new WebAuthHelper(context);
        // The refresh waits for its request here, off the UI thread. As in WebRequestThread, a 400
        // from the refresh is returned, and the request is not sent.
        if (checkAccessToken && wah.isUpdateAccessToken()) {
            WebResponseEntity refresh = wah.doUpdateAccessToken();
            if (refresh != null && refresh.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                webResponseEntity = refresh;
                return webResponseEntity;
            }
        }
        //リクエストの生成 (after the refresh, so it carries the current token)
        request = webRequestHelper.build(requestEntity);

        // A new client is made for each run, and its connection manager is shut down in the
        // finally block whatever the outcome.
        httpClient = new DefaultHttpClient();
        try {
            ResponseHandler<WebResponseEntity> responseHandler = new HttpResponseHandler(epsonWebRequestCode);

            // Any protocol, I/O or argument exception is printed and leaves webResponseEntity
            // null, which then reaches the listener; unlike WebRequestThread, there is no retry
            // here.
            webResponseEntity = httpClient.execute(request, responseHandler);

        } catch (ClientProtocolException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return webResponseEntity;
    }

    @Override
    protected void onPostExecute(WebResponseEntity responseEntity) {
        LogUtils.d("onPostExecute:");

        // responseEntity is the value doInBackground returned, delivered on the UI thread.
        if (webResponseListener != null) {
            webResponseListener.onPostExecute(responseEntity);
        }
    }

    //コンテキスト.
    private Context context = null;

    //リクエストエンティティ.
    private WebRequestEntity requestEntity = null;
    //accessToken check.
    private boolean checkAccessToken = false;

    //リクエストコード.
    private EpsonWebRequestCode epsonWebRequestCode = null;
    //リクエスト.
    private HttpUriRequest request = null;

    //HTTPクライアント.
    private DefaultHttpClient httpClient = null;

    //実行結果（レスポンス）.
    private WebResponseEntity webResponseEntity = null;

    //Webリクエストヘルパー.
    private WebRequestHelper webRequestHelper;

    /**
     * Receives the result in onPostExecute; when it is null, nobody is told.
     */
    private WebResponseListener webResponseListener = null;
}

/*
 * Sends one WebRequestEntity on its own thread and retries failures. The constructor runs on the
 * caller's thread: it refreshes the access token when asked, which can block on a nested request.
 * It then builds the HTTP request, so the request carries the current token. run sends the request
 * and retries up to retryCount more times, 200 ms apart, while no response entity exists. It then
 * sets complete, which WebRequestAgent polls before reading getWebResponseEntity.
 */
package com.epson.pulsenseview.helper;

import android.content.Context;

import com.epson.pulsenseview.HttpResponseHandler;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.utility.LogUtils;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Web通信を取り扱うヘルパークラス.
 *
 */
public class WebRequestThread extends Thread {

    /**
     * コンストラクタ.<br>
     *
     * @param context           コンテキスト
     * @param webRequestEntity  リクエスト情報
     * @param checkAccessToken  アクセストークンチェックフラグ
     */
    public WebRequestThread(Context context, WebRequestEntity webRequestEntity, boolean checkAccessToken) {
        this.context = context;
        this.webRequestEntity = webRequestEntity;
        complete = false;

        //Webアクセストークン更新判定
        WebAuthHelper wa = new WebAuthHelper(context);
        if (checkAccessToken && wa.isUpdateAccessToken()) {
            WebResponseEntity webResponseEntity = wa.doUpdateAccessToken();
            // A 400 reply to the refresh is kept as the result, and WebRequestAgent then returns
            // it without starting the thread; other refresh outcomes are ignored and the request
            // is still sent.
            if (webResponseEntity != null && webResponseEntity.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                this.webResponseEntity = webResponseEntity;
            }
        }

        //Webリクエストヘルパーの生成
        webRequestHelper = new WebRequestHelper();
        //リクエストコードの退避
        epsonWebRequestCode = webRequestEntity.getEpsonWebRequestCode();
        //リクエストの生成
        request = webRequestHelper.build(webRequestEntity);
    }

    /**
     * リクエストを返す.<br>
     *
     * @return リクエスト
     */
    public HttpUriRequest getRequest() {
        return request;
    }


    /**
     * WebResponseEntityを返す.<br>
     *
     * @return WebResponseEntity
     */
    public WebResponseEntity getWebResponseEntity() {
            return webResponseEntity;
    }

    /**
     * @return 未終了:false 完了:true
     */
    public boolean isComplete() {
        return complete;
    }

    /*
     * (非 Javadoc)
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        LogUtils.d(LogUtils.m() + ":" + webRequestEntity.getEpsonWebRequestCode());

        executeRequest(0);

        while (true) {
            if (isCanceled) {
                //キャンセルされている場合
                complete = true;
                break;
            }
            // Any non-null entity, whatever its status code, counts as done and is not retried;
            // only a null entity, as after a caught exception, leads to retries.
            if (webResponseEntity != null) {
                //正常に終了している場合
                break;
            }
            int retry = 1;

            // With retryCount 2, a request is tried at most 3 times: attempt 0, then retries 1 and
            // 2, each after a 200 ms sleep, stopping at the first non-null entity.
            while (retry <= retryCount && webResponseEntity == null) {
                //リトライ

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                executeRequest(retry);
                retry++;
            }
            // The outer while runs once; it only lets the cancel and success checks break out
            // early.
            break;
        }
        // Set after the last attempt whether or not it succeeded; the cancel path sets it too.
        complete = true;
    }

    /**
     * リクエスト送信.<br>
     *
     * @param retry リトライ回数.<br>
     *              0  1回目<br>
     *              1～ retry回数<br>
     */
    private void executeRequest(int retry) {
        LogUtils.d(LogUtils.m() + ":" + retry);
        // A new client from WebRequestHelper on every attempt; the multipart branch sends through
        // WebRequestHelper.sendBinaryData instead of this client.
        httpClient = WebRequestHelper.createHttpClient();
        try {
            if (webRequestEntity.isMultipart()) {
                HashMap<String, String> jsonbody = new HashMap<>();
                HashMap<String, Long> binarybody = new HashMap<>();
                // Multipart sends one JSON part and one binary part, each under the name the
                // request entity gives; the binary part is identified by a Long id.
                jsonbody.put(webRequestEntity.getJsonBodyName(), webRequestEntity.getJsonBody());
                binarybody.put(webRequestEntity.getBinaryBodyName(), webRequestEntity.getBinaryBodyId());
                webResponseEntity = WebRequestHelper.sendBinaryData(epsonWebRequestCode, request, WebRequestHelper.makeMultipartPostData(jsonbody, binarybody));
            } else {
                ResponseHandler<WebResponseEntity> responseHandler = new HttpResponseHandler(epsonWebRequestCode);

                webResponseEntity = httpClient.execute(request, responseHandler);
            }

        } catch (ClientProtocolException e) {
            LogUtils.e(LogUtils.m() + ":" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            // IOExceptions are only logged; the entity is assigned only on success, so it stays
            // null after a failure, and run retries.
            LogUtils.e(LogUtils.m() + ":" + e.getMessage());
        }
    }

    //コンテキスト.
    private Context context = null;

    //リクエストコード.
    private EpsonWebRequestCode epsonWebRequestCode = null;
    //リクエスト.
    private HttpUriRequest request = null;

    //HTTPクライアント.
    private DefaultHttpClient httpClient = null;

    //リクエストエンティティ
    private WebRequestEntity webRequestEntity = null;

    //実行結果（レスポンス）.
    private WebResponseEntity webResponseEntity = null;

    //Webリクエストヘルパー.
    private WebRequestHelper webRequestHelper;

    //終了フラグ.
    private boolean complete = false;
    //キャンセルフラグ.
    private boolean isCanceled = false;
    //リトライ回数.
    private int retryCount = 2;
}

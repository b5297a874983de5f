/*
 * Offers three ways to send a WebRequestEntity. sendRequest hands a serializable request to
 * WebApiService through an Intent and returns nothing. sendRequestTask runs a WebRequestTask and
 * reports to a listener. sendRequestThread runs a WebRequestThread and blocks its caller until it
 * finishes, then applies the response processing registered for the request code. The two
 * in-process paths pass checkToken on, so a due access-token refresh runs before the request is
 * built.
 */
package com.epson.pulsenseview.helper;

import android.content.Context;
import android.content.Intent;

import com.epson.pulsenseview.WebApiService;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebApiServiceEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Map;

/**
 * [概要]<br>
 * WEB通信の為の機能を提供するクラス.<br>
 * 通信方式に対しての処理を呼び出し引数の情報を書き込み、通信・レスポンス処理を行う。<br>
 */
public class WebRequestAgent {

    /**
     * 指定されたリクエスト情報を元に、サーバーへリクエストを送信する.
     * リクエストの送信は、WebApiServiceを起動して実施。
     *
     * @param context       コンテキスト
     * @param requestEntity リクエスト情報
     * @param checkToken    アクセストークンチェックフラグ
     */
    public static void sendRequest(Context context, WebRequestEntity requestEntity, boolean checkToken) {
        WebRequestHelper webRequestHelper = new WebRequestHelper();
        HttpUriRequestSerializable request = webRequestHelper.buildSerializable(requestEntity);

        Intent i = new Intent(context, WebApiService.class);
        WebApiServiceEntity entity = new WebApiServiceEntity();
        entity.setRequest(request);
        entity.setEpsonWebRequestCode(requestEntity.getEpsonWebRequestCode());
        entity.setCheckAccessToken(checkToken);
        // The whole WebApiServiceEntity travels as the "request" extra, so the service must read
        // it under that key.
        i.putExtra("request", entity);
        context.startService(i);

    }

    /**
     * 指定されたリクエスト情報を元に、サーバーへリクエストを送信する.
     * リクエストの送信は、AsyncTaskを継承したタスキング処理を用いての送信を実施。
     *
     * @param context       コンテキスト
     * @param requestEntity リクエスト情報
     * @param listener      WebResponseListener
     * @param checkToken    アクセストークンチェックフラグ
     */
    public static void sendRequestTask(Context context, WebRequestEntity requestEntity, WebResponseListener listener, boolean checkToken) {
        WebRequestTask conn = new WebRequestTask(context, requestEntity, checkToken);
        conn.setWebResponseListener(listener);
        // WebRequestTask.doInBackground never reads the "dummy" argument.
        conn.execute("dummy");
    }

    /**
     * 指定されたリクエスト情報を元に、サーバーへリクエストを送信する.
     * リクエストの送信は、WebRequestThreadを用いて実施し、完了まで待機する。
     *
     * @param context       コンテキスト
     * @param requestEntity リクエスト情報
     * @param checkToken    アクセストークンチェックフラグ
     * @return リクエスト実行結果情報
     */
    public static WebResponseEntity sendRequestThread(Context context, WebRequestEntity requestEntity,
                                                                   boolean checkToken) {
        WebRequestThread conn = new WebRequestThread(context, requestEntity, checkToken);
        // A non-null entity right after construction is a 400 reply from the token refresh the
        // constructor ran; it is returned without sending the request and without the response
        // processing below.
        if (conn.getWebResponseEntity() != null) {
            return conn.getWebResponseEntity();
        }
        // ここで、リクエストをエグキュートする
        conn.start();

        // 終了するのを待つ

        while (!conn.isComplete()) {
            try {
                // Polls every 10 ms and blocks the calling thread until the worker finishes; an
                // interrupt is only printed, and polling continues.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        WebResponseEntity res = conn.getWebResponseEntity();

        if (res != null) {
            WebRequestHelper webRequestHelper = new WebRequestHelper();
            Map<EpsonWebRequestCode, EpsonWebRequestSpec> specMap = webRequestHelper.getSpecMap();

            // The request's resultDbWrite flag is copied onto the response before
            // responseProcessing runs.
            res.setResultDbWrite(requestEntity.isResultDbWrite());
            EpsonWebRequestSpec spec = specMap.get(res.getEpsonWebRequestCode());
            // Only OK responses are handed to the spec registered for their request code; other
            // responses are returned untouched.
            if (res.isOk()) {
                spec.responseProcessing(res);
            }
        } else {
            LogUtils.e("webResponseEntity is null");
        }

        return res;
    }
}

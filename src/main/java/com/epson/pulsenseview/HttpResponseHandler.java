/*
 * Turns an Apache HttpClient response into a WebResponseEntity tagged with the request code given
 * at construction. The entity carries the status code, the Content-Type value and the whole body
 * read into a byte array. Any IOException from reading the body propagates to the caller.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.utility.LogUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class HttpResponseHandler implements ResponseHandler<WebResponseEntity> {

    private EpsonWebRequestCode epsonWebRequestCode = null;

    /**
     * コンストラクタ
     * @param epsonWebRequestCode リクエストコード
     */
    public HttpResponseHandler(EpsonWebRequestCode epsonWebRequestCode){
        this.epsonWebRequestCode = epsonWebRequestCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WebResponseEntity handleResponse(HttpResponse response) throws IOException {

        LogUtils.f("レスポンスコード(" + epsonWebRequestCode+ ")：" + response.getStatusLine().getStatusCode());

        //レスポンスコードの取得
        int statusCode = response.getStatusLine().getStatusCode();

        //コンテンツタイプの取得
        String contentType = null;
        for(Header header : response.getAllHeaders()) {
            // The name match is case-sensitive, so a header sent as "content-type" is missed and
            // contentType stays null. If several headers match, the last one wins.
            if(header.getName().equals("Content-Type")){
                contentType = header.getValue();
            }
        }

        //ステータスコード、コンテンツタイプ、バイナリーデータを渡す
        return new WebResponseEntity(epsonWebRequestCode, statusCode, contentType, EntityUtils.toByteArray(response.getEntity()));
    }


}

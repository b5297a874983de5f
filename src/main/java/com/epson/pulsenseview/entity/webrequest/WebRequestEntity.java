/*
 * Serializable description of one web API call: which request code to use, the access token, URL
 * path parameters, and body content given as a query map, JSON text, a binary record id or
 * multipart post parameters. Flags with defaults choose multipart encoding (off), whether the
 * response is written to the database (on) and cancellation (off). The class only stores values;
 * nothing here checks that the body fields agree with each other or with the multipart flag.
 */
package com.epson.pulsenseview.entity.webrequest;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;

import java.io.Serializable;
import java.util.Map;

public class WebRequestEntity implements Serializable {
    /**
     * EpsonWebAPI定数クラス
     */
    private EpsonWebRequestCode epsonWebRequestCode;
    /**
     * アクセストークン
     */
    private String accessToken;
    /**
     * リクエストするAPIのエンドポイントに指定するパラメータ
     * 複数パラメータを使用する場合指定する順番は、インデックスのみで決めてくれる模様<br>
     * [apiVersion,accessToken,snapShotId]の順番にセットする
     */
    private String[] urlParams;
    /**
     * httpリクエスト時のクエリパラメータ(POST)
     */
    private Map<String, String> queryParams;
    /**
     * HTTPリクエスト時のボディパラメータ(JSONでPOSTする際に使用)
     */
    private String jsonBody;
    /**
     * HTTPリクエスト時のボディパラメータの名前(JSONでPOSTする際に使用)
     */
    private String jsonBodyName;
    /**
     * バイナリデータをPOSTするためにボディとして渡すSnapShotDao
     */
    private Long binaryBodyId;
    /**
     * バイナリデータをPOSTするためにボディとして渡すSnapShotDaoの項目名
     */
    private String binaryBodyName;

    /**
     * マルチボディ選択パラメータ
     */
    private Map<String, String> postParams;
    /**
     * マルチボディ選択パラメータ()
     */
    private boolean multipart = false;

    /**
     * サービスレスポンス結果をDBに保存するかどうか
     */
    private boolean resultDbWrite = true;

    /**
     * Starts false, and no other field in this class depends on it, so any effect of setting it
     * comes from callers.
     */
    private boolean cancelFlag = false;

    public EpsonWebRequestCode getEpsonWebRequestCode() {
        return epsonWebRequestCode;
    }

    public void setEpsonWebRequestCode(EpsonWebRequestCode epsonWebRequestCode) {
        this.epsonWebRequestCode = epsonWebRequestCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Returns the stored array itself, not a copy, so writes to its elements change this entity
     * too.
     */
    public String[] getUrlParams() {
        return urlParams;
    }

    /**
     * Keeps the caller's array, so later changes by the caller show through getUrlParams.
     */
    public void setUrlParams(String[] urlParams) {
        this.urlParams = urlParams;
    }

    /**
     * Returns the stored map reference, which is null unless setQueryParams was called.
     */
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public String getJsonBodyName() {
        return jsonBodyName;
    }

    public void setJsonBodyName(String jsonBodyName) {
        this.jsonBodyName = jsonBodyName;
    }

    /**
     * Boxed Long, so null means no binary body id has been set.
     */
    public Long getBinaryBodyId() {
        return binaryBodyId;
    }

    public void setBinaryBodyId(Long binaryBodyId) {
        this.binaryBodyId = binaryBodyId;
    }

    public String getBinaryBodyName() {
        return binaryBodyName;
    }

    public void setBinaryBodyName(String binaryBodyName) {
        this.binaryBodyName = binaryBodyName;
    }

    public Map<String, String> getPostParams() {
        return postParams;
    }

    public void setPostParams(Map<String, String> postParams) {
        this.postParams = postParams;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /**
     * True unless setResultDbWrite(false) is called, so a fresh entity asks for the response to be
     * stored.
     */
    public boolean isResultDbWrite() {
        return resultDbWrite;
    }

    public void setResultDbWrite(boolean resultDbWrite) {
        this.resultDbWrite = resultDbWrite;
    }

    public boolean isCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }
}

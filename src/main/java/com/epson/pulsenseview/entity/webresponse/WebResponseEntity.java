/*
 * Wraps one web API response (request code, HTTP status, content type, raw body bytes) and turns
 * it into a LocalError for the caller. The constructor stores the values and logs the body as
 * UTF-8 text. isOk, isApiError and getLocalError all check contentTypeChecker first, so an HTML
 * content type counts as an error whatever the status, and getLocalError maps it to
 * WEB_SYSTEM_MAINTENACE. For other error statuses, getWebError parses the body with Gson into
 * WebPFApiError, and getLocalError falls back to getLocalErrorWithHttpStatus when no specific
 * WebError is found. getLocalError2 runs the same steps with one extra remapping.
 */
package com.epson.pulsenseview.entity.webresponse;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.WebError;
import com.epson.pulsenseview.utility.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import lombok.Data;
import lombok.ToString;

@Data
@ToString(exclude = "body")
public class WebResponseEntity implements Serializable {

    /**
     * リクエストコード
     */
    private EpsonWebRequestCode epsonWebRequestCode;

    /**
     * HTTPステータスコード
     */
    private int statusCode;

    /**
     * Content-Type
     */
    private String contentType;

    /**
     * ボディ
     */
    private byte[] body;

    /**
     * 結果をローカルDBに書き込むかどうか
     */
    private boolean resultDbWrite = true;

    /**
     * Keeps the given body array reference as is, without copying it; resultDbWrite stays at its
     * default of true.
     */
    public WebResponseEntity(EpsonWebRequestCode epsonWebRequestCode,
                             int statusCode,
                             String contentType,
                             byte[] body) {
        this.epsonWebRequestCode = epsonWebRequestCode;
        this.statusCode = statusCode;
        this.contentType = contentType;
        this.body = body;

        // デバッグ用ログ出力
        if (body != null) {
            try {
                // When body is non-null, epsonWebRequestCode must also be non-null, or name()
                // throws NullPointerException.
                if (epsonWebRequestCode.name().equals("GET_PROFILE")) {
                    // Profile取得APIの場合　Profileの後の文字列は削除してログ出力
                    String tempStr = new String(this.body,"UTF-8");
                    // Logs only the text before the first "}", for example {"a":1}{"b":2} logs
                    // {"a":1; if there is no "}", nothing is logged.
                    int index = tempStr.indexOf("}");
                    if (index != -1) {
                        String s = tempStr.substring(0, index);
                        LogUtils.f("レスポンスボディ(" + epsonWebRequestCode.name() + "):" + s);
                    }
                } else {
                    LogUtils.f("レスポンスボディ(" + epsonWebRequestCode.name() + "):" + new String(this.body,"UTF-8"));
                }

            } catch (UnsupportedEncodingException e) {
                // The fields are already set, so an encoding failure only skips the log line.
                e.printStackTrace();
            }
        }
    }

    /**
     * 2xxステータスかどうか
     * @return ステータスが2xxの場合はtrue, そうでない場合はfalse
     */
    public boolean isOk() {
        // An HTML content type makes this false even for status 200.
        if (!this.contentTypeChecker()) return false;
        return (200 <= this.statusCode && this.statusCode < 300);
    }

    /**
     * エラーレスポンスかどうか
     * @return エラーレスポンスの場合はtrue, そうでない場合はfalse
     */
    public boolean isApiError() {
        // An HTML content type makes this true even for status 200; statuses below 200 or from 300
        // to 399 are neither ok nor API errors.
        if (!this.contentTypeChecker()) return true;
        return (400 <= this.statusCode && this.statusCode < 600);
    }

    /**
     * レスポンスがContent-Typeをチェックして、条件に満たさない場合はfalseを返す。
     * @return HTMLでない場合はtrue, HTMLの場合はfalse
     */
    public boolean contentTypeChecker() {
        if (this.contentType == null) {
            return true;
        }

        // Only these two spellings are matched, as substrings, so "text/html; charset=UTF-8" also
        // returns false.
        if (this.contentType.indexOf("text/html") != -1 || contentType.indexOf("TEXT/HTML") != -1) {
            return false;
        }

        return true;
    }

    public boolean isBadRequestrError() {
        return (this.statusCode == 400);
    }

    /**
     * WebレスポンスよりWebエラーを判別し、取得する。
     * @return WebError (Webエラーの場合), null (WebErrorではない場合)
     */
    private WebError getWebError () {
        WebError webError = null;
        // The body is parsed only for a non-HTML error response with a body; in every other case
        // null is returned.
        if (!this.isOk() && this.isApiError() && this.getBody() != null) {
            WebPFApiError webPFApiError = null;
            Gson gson = new Gson();
            try {
                String webResult = new String(this.getBody(),"UTF-8");
                webPFApiError = gson.fromJson(webResult, WebPFApiError.class);
            } catch (JsonSyntaxException e) {
                // A parse failure leaves webPFApiError null, and the method then returns null.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (webPFApiError != null) {
                String code = null;
                // If both fields are present, error takes precedence over code.
                if (webPFApiError.getError() != null) {
                    // error の値がセットされていた場合
                    code = webPFApiError.getError();
                } else {
                    // code の場合
                    code = webPFApiError.getCode();
                }
                webError = WebError.fromDetail(code);
            }
        }
        return webError;
    }

    /**
     * LocalErrorの種類を取得する。
     * @return ローカルエラー（2xxでもエラーレスポンスでもない時はnull）
     */
    public LocalError getLocalError() {
        LocalError localError = null;

        if (!this.contentTypeChecker()) {
            // This check runs first, so the HTML case never reaches the status checks below.
            return LocalError.WEB_SYSTEM_MAINTENACE;
        }

        if (this.isOk()) {
            // 200系
            localError = LocalError.ERROR_NONE;
        } else if (this.isApiError()) {
            // HTTPエラーコード付き配信の場合
            WebError webError = getWebError();
            // WEB_UNKNOWN is treated like no match. Otherwise the WebError's toString text is
            // looked up as a LocalError.
            if (webError != null && webError != WebError.WEB_UNKNOWN) {
                // ローカルエラー取得
                localError = LocalError.fromString(webError.toString());
            }else{
                // Reached for status 400 to 599 when the body gave no usable code, for example 503
                // with an unparsable body gives WEB_COMMUNICATION_HTTP_503.
                localError = getLocalErrorWithHttpStatus(this.getStatusCode());
                if(localError == null) {
                    localError = LocalError.UNKNOWN_ERROR;
                }
            }
        }
        // Stays null for statuses outside 200–299 and 400–599, such as 302.
        return localError;
    }

    /**
     * LocalErrorの種類を取得する。
     * WEB_INVALID_GRANT_1の場合　WEB_INVALID_GRANT_2を返す。
     * @return ローカルエラー（2xxでもエラーレスポンスでもない時はnull）
     */
    public LocalError getLocalError2() {

        LocalError localError  = getLocalError();

        // Only WEB_INVALID_GRANT_1 is remapped; every other result, including null, passes through
        // unchanged.
        if (LocalError.WEB_INVALID_GRANT_1 == localError) {
            localError = LocalError.WEB_INVALID_GRANT_2;
        }

        return localError;
    }

    /**
     * HTTPステータスからローカルエラーを取得する。
     *
     * @param statusCode HTTPステータスコード
     * @return 4xx・5xxの場合はローカルエラー, それ以外はnull
     */
    public static LocalError getLocalErrorWithHttpStatus(int statusCode) {
        // Examples: 404 gives 4XX, 503 gives 503, 500 or 599 give 5XX, and 302 or 600 give null.
        if (400 <= statusCode && statusCode <= 499) {
            return LocalError.WEB_COMMUNICATION_HTTP_4XX;
        } else if (500 <= statusCode && statusCode <= 599) {
            if (statusCode == 503) {
                return LocalError.WEB_COMMUNICATION_HTTP_503;
            }
            return LocalError.WEB_COMMUNICATION_HTTP_5XX;
        } else {
            return null;
        }
    }
}

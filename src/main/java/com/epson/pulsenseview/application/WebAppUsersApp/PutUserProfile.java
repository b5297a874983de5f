/*
 * Describes an authenticated PUT of the signed-in user's profile and, when the reply comes back,
 * copies four profile values from it into shared preferences. The caller reads the URL, method,
 * headers and content types from these overrides, sends the request, then passes the reply to
 * responseProcessing. The user id and Bearer token are both read from UserDefault each time, so
 * they reflect whichever user is stored when the request is built.
 */
package com.epson.pulsenseview.application.WebAppUsersApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkProfileRecordEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.PreferencesUtils;

public class PutUserProfile extends BaseUserProfile implements EpsonWebRequestSpec {

    public PutUserProfile() {
    }

    @Override
    public String getUrl() {
        // The user id sits between two slashes after the API host and directory, so for user 42
        // the URL ends in users/42/.
        return AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users" + "/" + UserDefault.getUserId() + "/";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void requestBodyProcessing(WebRequestEntity webRequestEntity) {
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponseEntity) {
        // 正常受信。dataからbodyを取得。
        // 正常時処理
        if (webResponseEntity.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_PROFILE) {
            // A reply tagged with any other request code was routed to the wrong handler, so
            // processing stops with an exception before any preference is written.
            throw new BadLogicException("期待してないコード:" + webResponseEntity.getEpsonWebRequestCode());
        }

        // toWorkEntity, inherited from BaseUserProfile, supplies the profile entity whose fields
        // are stored under the keys below.
        WorkProfileRecordEntity workEntity = toWorkEntity(webResponseEntity);
        //各項目をpreferenceに保存
        PreferencesUtils.setString("mail_receipt_flag", workEntity.getMailReceiptFlag());
        PreferencesUtils.setString("mail_receipt_timestamp", workEntity.getMailReceiptTimestamp());
        PreferencesUtils.setString("service_starting_date", workEntity.getServiceStartingDate());
        PreferencesUtils.setString("last_login_timestamp", workEntity.getLastLoginTimestamp());
    }

    @Override
    public String getContentType() {
        // The multipart body must separate its parts with this same boundary string.
        return "multipart/form-data; boundary=_multipart_boundary_line_";
    }

    @Override
    public String getAccept() {
        return "multipart/form-data;charset=utf-8";
    }

}

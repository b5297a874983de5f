/*
 * Handles the token response of a login request for HomeFragment. A failed or missing response
 * becomes a LocalError posted to the fragment. An OK response is parsed as an OAuth2 token, and
 * its user id, access token with expiry and refresh token are saved. The login cache is cleared if
 * a different user logged in before. Finally a login history record is sent, and its listener then
 * loads user data.
 */
package com.epson.gps.sportsmonitor.ui.home;

import com.epson.pulsenseview.application.loginHistory.LoginHistoryApp;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.WebResponseListener;
import com.epson.pulsenseview.model.helper.UserAccountManager;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

final class LoginResponseListener extends WebResponseListener {
    final HomeFragment controller;

    LoginResponseListener(HomeFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void onPostExecute(WebResponseEntity responseEntity) {
        StringBuilder sb = new StringBuilder();
        sb.append(LogUtils.m());
        sb.append(":");
        // Logs the request code, or "null" when no response arrived.
        sb.append(responseEntity != null ? responseEntity.getEpsonWebRequestCode() : "null");
        LogUtils.d(sb.toString());
        Gson gson = new Gson();
        if (responseEntity == null || !responseEntity.isOk()) {
            if (responseEntity != null) {
                controller.postError(responseEntity.getLocalError());
            } else {
                controller.postError(LocalError.UNKNOWN_ERROR);
            }
        } else {
            Oauth2AuthToken token;
            try {
                // The body bytes are decoded as UTF-8 before parsing; malformed JSON ends the flow
                // with UNKNOWN_ERROR and nothing is saved.
                token = gson.fromJson(new String(responseEntity.getBody(), "UTF-8"), Oauth2AuthToken.class);
            } catch (JsonSyntaxException | UnsupportedEncodingException e) {
                controller.postError(LocalError.UNKNOWN_ERROR);
                return;
            }
            UserDefault.setUserId(token.getSubject_id());
            // Expiry is measured from the current time together with the token's expires_in value.
            UserDefault.setAccessToken(token.getAccess_token(), Calendar.getInstance(), token.getExpires_in());
            UserDefault.setRefreshToken(token.getRefresh_token());
            // Reads back through UserDefault, so it must follow setUserId above.
            PreferencesUtils.setString("loginId", UserDefault.getUserId());
            PreferencesUtils.setString("password", UserDefault.getPassword());
            String lastUserId = PermanentPreferencesUtils.getString("last_userId");
            // Only a stored id that differs triggers the purge. For example, stored A and token B
            // clears the login caches and stores B. When nothing is stored yet, nothing is cleared
            // or written here.
            if (lastUserId != null && !token.getSubject_id().equals(lastUserId)) {
                UserAccountManager.deleteCacheLogin();
                PermanentPreferencesUtils.setString("last_userId", token.getSubject_id());
            }
            ErrorCountHelper.initDate();
            new LoginHistoryApp(controller.getActivity()).addData(new PostLoginHistoryListener(controller));
        }
    }
}

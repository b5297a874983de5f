/*
 * Fetches the user's account data and stores the parsed result in the shared SrcRecords.
 * CacheWriteRequest later replaces the cached account table from it, but only when the list is
 * non-empty. A null or failed response sets a local error on responseEntity, with
 * WEB_COMMUNICATION_FAIL for null, and returns false. Success returns true.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebAppUsersApp.GetUserAccount;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * ユーザアカウント情報取得リクエスト
 */
class UserInfoRequest extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity responseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    UserInfoRequest(MeterGraphWebService service, MeterGraphServiceResponseEntity responseEntity, MeterGraphWebService.SrcRecords srcRecords){
        this.service = service;
        this.responseEntity = responseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        //timer start
        TimeMeasurementHelper.lap("meter.sync.thread.userinfo", "userinfo :start");

        WebPfUsers account_request = new WebPfUsers(service);

        // No date range or paging is passed, so the result does not depend on the service's from
        // and to.
        WebResponseEntity account_responce = account_request.loadData(false, true);
        // A null response cannot supply its own error, so the fallback below covers it.
        if (account_responce == null || !account_responce.isOk()) {
            setLocalError(responseEntity, account_responce!= null? account_responce.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            //timer
            TimeMeasurementHelper.lap("meter.sync.thread.userinfo", "userinfo :error end");
            return false;
        }

        // Overwrites any account list already in srcRecords.
        srcRecords.setAccount(GetUserAccount.parseEntity(account_responce));

        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.userinfo", "userinfo :succsss end");
        return true;
    }

}

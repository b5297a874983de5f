/*
 * Fetches the user account through WebPfUsers during the meter graph sync and stores the parsed
 * account in SrcRecords. A null or not-ok response is treated as failure: it is written to the
 * shared response entity and reported by returning false.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebAppUsersApp.GetUserAccount;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

class MeterGraphWebService$20 extends WebRequestThread {

    final MeterGraphWebService meterGraphWebService;
    final MeterGraphWebService.SrcRecords srcRecords;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;

    MeterGraphWebService$20(MeterGraphWebService meterGraphWebService, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.meterGraphWebService = meterGraphWebService;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.2do.userinfo", "userinfo 2do :start");
        WebResponseEntity webapi = new WebPfUsers(this.meterGraphWebService).loadData(false, true);
        TimeMeasurementHelper.lap("meter.sync", "WebPfUsers");
        // Returning false without touching SrcRecords leaves the account slot as it was before
        // this task ran.
        if (webapi == null || !webapi.isOk()) {
            setLocalError(this.meterGraphServiceResponseEntity, webapi != null ? webapi.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.2do.userinfo", "userinfo 2do :error end");
            return false;
        }
        // The cache task clears and rewrites the cached account table from this list, inside one
        // transaction, only when the list is non-empty.
        this.srcRecords.setAccount(GetUserAccount.parseEntity(webapi));
        TimeMeasurementHelper.lap("meter.sync.thread.2do.userinfo", "userinfo 2do :succsss end");
        return true;
    }
}

/*
 * Builds the sleep-record requests of the wellness platform and hands them to send of
 * BaseAppModel: listing a period, paging through it, adding, changing and deleting one record. The
 * paging overload calls the single-page loadData again and again. It collects each page's records
 * through GetSleep.parseEntity and reads the total from the same reply to know when to stop.
 * storeData and updateData share body to build the JSON of one record, and updateData refuses an
 * empty id.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.application.WebPFSleepRecordsApp.GetSleep;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetSleepResponseEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.web.WebSleepRecordEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebSleepRecordsEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The sleep records of the wellness platform: list, add, change, delete.
 */
public class WebPFSleepRecords extends BaseAppModel {

    /**
     * Largest page the paging loadData asks for in one request.
     */
    private static final int PAGE_COUNT = 100;

    public WebPFSleepRecords(Context context) {
        super(context);
    }

    /**
     * Records of the period; target names the date the period applies to (e.g. "end_date").
     */
    public WebResponseEntity loadData(boolean isAsync, boolean resultDbWrite, String target, String from, String to, int limit, int offset, String order) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_SLEEP);
        webRequest.setResultDbWrite(resultDbWrite);
        // The four strings fill the URL slots by position: target first, then limit, offset and
        // order. from and to go separately as query parameters.
        webRequest.setUrlParams(new String[] { target, Integer.toString(limit), Integer.toString(offset), order });
        webRequest.setQueryParams(period(from, to));
        return send(isAsync, webRequest);
    }

    /**
     * Every record of the period (limit 0) or the first limit ones, read synchronously page by page
     * (PAGE_COUNT a page); asynchronously only the first page is requested.
     */
    public GetSleepResponseEntity loadData(boolean isAsync, boolean resultDbWrite, String target, String from, String to, int limit, String order) {
        GetSleepResponseEntity result = new GetSleepResponseEntity();
        List<WorkSleepRecordEntity> records = new ArrayList<>();
        // The first page asks for at most PAGE_COUNT records, so limit 0 (meaning all) or 250
        // gives 100, while limit 30 gives 30.
        int pageLimit = (limit == 0 || limit > PAGE_COUNT) ? PAGE_COUNT : limit;
        int offset = 0;
        WebResponseEntity response;
        do {
            response = loadData(isAsync, resultDbWrite, target, from, to, pageLimit, offset, order);
            // A missing or failed reply ends the loop. The records of earlier pages are kept, and
            // the failed reply is what the result carries.
            if (response == null || !response.isOk()) {
                break;
            }
            records.addAll(GetSleep.parseEntity(response));
            // The same reply is parsed a second time only to read its total.
            WebSleepRecordsEntity page = GsonHelper.fromJson(response, WebSleepRecordsEntity.class);
            offset += pageLimit;
            int wanted = (limit == 0 && page != null) ? page.getTotal() : limit;
            // Worked case with limit 0 and a total of 250: after page one, offset is 100 and
            // pageLimit is min(100,150)=100. After page two, offset is 200 and pageLimit is 50.
            // After page three, offset is 250 and pageLimit is 0, so three requests are made. With
            // limit 150 the second page asks for 50 and the loop stops after it. With limit 0 and
            // an unreadable total, wanted is 0 and pageLimit turns negative, so only one page is
            // read.
            pageLimit = Math.min(PAGE_COUNT, wanted - offset);
        } while (pageLimit > 0);
        result.setRecords(records);
        // The result keeps the last reply seen, which is the failing one when the loop broke off
        // early.
        result.setWebResponseEntity(response);
        return result;
    }

    /**
     * Adds one record with the ADD_SLEEP code. No URL parameter is set; the whole record is in the
     * JSON body from body.
     */
    public WebResponseEntity storeData(boolean isAsync, String startDate, String startTime, String endDate, String endTime,
            Long durationL1, Long durationL2, Long durationL3, Long durationL4, Long awakeDuration) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_SLEEP);
        webRequest.setJsonBody(new Gson().toJson(body(startDate, startTime, endDate, endTime, durationL1, durationL2, durationL3, durationL4, awakeDuration)));
        return send(isAsync, webRequest);
    }

    public void updateData(String id, String startDate, String startTime, String endDate, String endTime,
            Long durationL1, Long durationL2, Long durationL3, Long durationL4, Long awakeDuration) {
        // The id fills the URL slot of the record to change, so null or "" throws
        // InvalidArgumentException before any request is built.
        if (StringUtils.isEmpty(id)) {
            throw new InvalidArgumentException();
        }
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_SLEEP);
        webRequest.setUrlParams(new String[] { id });
        webRequest.setJsonBody(new Gson().toJson(body(startDate, startTime, endDate, endTime, durationL1, durationL2, durationL3, durationL4, awakeDuration)));
        // Always sent asynchronously and the reply is dropped, so the caller gets no result from
        // this method.
        send(true, webRequest);
    }

    public void removeData(String id) {
        // The shared removeData of the base class is given DEL_SLEEP and the id of the record to
        // delete.
        removeData(EpsonWebRequestCode.DEL_SLEEP, id);
    }

    /**
     * Copies the nine values unchanged into a WebSleepRecordEntity. With a plain new Gson(), null
     * durations are left out of the JSON.
     */
    private static WebSleepRecordEntity body(String startDate, String startTime, String endDate, String endTime,
            Long durationL1, Long durationL2, Long durationL3, Long durationL4, Long awakeDuration) {
        WebSleepRecordEntity body = new WebSleepRecordEntity();
        body.setStart_date(startDate);
        body.setStart_time(startTime);
        body.setEnd_date(endDate);
        body.setEnd_time(endTime);
        body.setDuration_l1(durationL1);
        body.setDuration_l2(durationL2);
        body.setDuration_l3(durationL3);
        body.setDuration_l4(durationL4);
        body.setAwake_duration(awakeDuration);
        return body;
    }
}

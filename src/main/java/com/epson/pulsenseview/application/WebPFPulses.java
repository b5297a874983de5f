package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.application.WebPFPulsesApp.GetPulse;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetPulseResponseEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pulse measurements of the wellness platform: list and upload of the wristband data.
 */
public class WebPFPulses extends BaseAppModel {

    private static final int PAGE_COUNT = 100;

    public WebPFPulses(Context context) {
        super(context);
    }

    public WebResponseEntity loadData(boolean isAsync, String from, String to, int limit, int offset, String order) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_PULSE);
        webRequest.setUrlParams(new String[] { Integer.toString(limit), Integer.toString(offset), order });
        webRequest.setQueryParams(period(from, to));
        return send(isAsync, webRequest);
    }

    /**
     * Every record of the period (limit 0) or the first limit ones, read page by page (PAGE_COUNT a
     * page); asynchronously only the first page is requested.
     */
    public GetPulseResponseEntity loadData(boolean isAsync, String from, String to, int limit, String order) {
        GetPulseResponseEntity result = new GetPulseResponseEntity();
        List<WorkPulsesRecordEntity> records = new ArrayList<>();
        int pageLimit = (limit == 0 || limit > PAGE_COUNT) ? PAGE_COUNT : limit;
        int offset = 0;
        WebResponseEntity response;
        do {
            response = loadData(isAsync, from, to, pageLimit, offset, order);
            if (response == null || !response.isOk()) {
                break;
            }
            records.addAll(GetPulse.parseEntity(response));
            Total page = GsonHelper.fromJson(response, Total.class);
            offset += pageLimit;
            int wanted = (limit == 0 && page != null) ? page.total : limit;
            result.setTotal(page != null ? page.total : 0);
            pageLimit = Math.min(PAGE_COUNT, wanted - offset);
        } while (pageLimit > 0);
        result.setRecords(records);
        result.setWebResponseEntity(response);
        return result;
    }

    /** The total of a record list response. */
    private static class Total {
        private int total;
    }

    /**
     * Uploads the pulse data read from the wristband: the device as JSON part "device", the bytes as part "data".
     */
    public WebResponseEntity uploadDeviceData(boolean isAsync, String name, String model, String destination, String baseLanguage, String serviceType,
            String serial, String fwVersion, String version, String os, byte[] data) {
        return uploadDeviceData(EpsonWebRequestCode.ADD_DEVICE_PULSE, isAsync, name, model, destination, baseLanguage, serviceType, serial, fwVersion,
                version, os, data);
    }
}

package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.DevicePulseEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webrequest.product;
import com.epson.pulsenseview.entity.webrequest.uploader;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBinaryBodyRecordsModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the application models: holds the context their web requests are sent with.
 */
public class BaseAppModel {

    private final Context context;

    private volatile boolean canceled;

    public BaseAppModel(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Sends the request with the user's token: async through the web service (result broadcast,
     * null returned), else on this thread (the response returned).
     */
    protected WebResponseEntity send(boolean isAsync, WebRequestEntity request) {
        if (canceled) {
            return null;
        }
        request.setAccessToken(UserDefault.getAccessToken());
        if (isAsync) {
            WebRequestAgent.sendRequest(getContext(), request, true);
            return null;
        }
        return WebRequestAgent.sendRequestThread(getContext(), request, true);
    }

    /** Requests after this one are not sent (null returned). */
    public void requestCancel() {
        canceled = true;
    }

    /** The from/to query parameters of a period; a null end is left out of the URL. */
    protected static Map<String, String> period(String from, String to) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);
        return params;
    }

    /**
     * Uploads the data read from the wristband under the given code: the device as JSON part "device", the bytes as part "data".
     */
    protected WebResponseEntity uploadDeviceData(EpsonWebRequestCode code, boolean isAsync, String name, String model, String destination,
            String baseLanguage, String serviceType, String serial, String fwVersion, String version, String os, byte[] data) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(code);
        DevicePulseEntity device = new DevicePulseEntity();
        device.setProduct(new product());
        device.getProduct().setName(name);
        device.getProduct().setModel(model);
        device.getProduct().setDestination(destination);
        device.getProduct().setBase_language(baseLanguage);
        device.getProduct().setService_type(serviceType);
        device.getProduct().setSerial(serial);
        device.getProduct().setFw_version(fwVersion);
        device.setUploader(new uploader());
        device.getUploader().setVersion(version);
        device.getUploader().setOs(os);
        webRequest.setMultipart(true);
        webRequest.setJsonBody(new Gson().toJson(device));
        webRequest.setJsonBodyName("device");
        webRequest.setBinaryBodyId(WorkBinaryBodyRecordsModel.insertOne(Database.open(true), code.toString(), data));
        webRequest.setBinaryBodyName("data");
        return send(isAsync, webRequest);
    }

    /** Deletes the record of the given id under the given code. */
    protected void removeData(EpsonWebRequestCode code, String id) {
        if (StringUtils.isEmpty(id)) {
            throw new InvalidArgumentException();
        }
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(code);
        webRequest.setUrlParams(new String[] { id });
        send(true, webRequest);
    }
}

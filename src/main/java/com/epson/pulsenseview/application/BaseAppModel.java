package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;

import java.util.HashMap;
import java.util.Map;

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
}

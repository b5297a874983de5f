/*
 * Supplies an AuthRequest with its endpoints: the base URL comes from ServiceUrls.getAuthUrl(),
 * and the auth and data-upload URLs are the first and second LabelUtil values.
 */
package com.epson.gps.sportsmonitor.auth;

import com.epson.gps.common.download.AuthRequest;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.sportsmonitor.support.LabelUtil;

public final class DefaultKeySource extends AuthRequest {

    @Override
    public final String getBaseUrl() {
        return ServiceUrls.getAuthUrl();
    }

    @Override
    public final String getAuthUrl() {
        return LabelUtil.getFirstLabel();
    }

    @Override
    public final String getDataUploadUrl() {
        return LabelUtil.getSecondLabel();
    }

}

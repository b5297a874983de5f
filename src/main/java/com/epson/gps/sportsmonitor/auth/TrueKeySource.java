/*
 * Uses the same endpoint mapping as the default key source and adds a prepare step that fills the
 * inherited request body. buildAuthXml receives both LabelUtil values and the axis string, and the
 * resulting text is stored as UTF-8 bytes.
 */
package com.epson.gps.sportsmonitor.auth;

import com.epson.gps.common.download.AuthRequest;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.sportsmonitor.support.LabelUtil;

import java.nio.charset.StandardCharsets;

public final class TrueKeySource extends AuthRequest {

    private final String axis = "true";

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

    @Override
    public final void prepare() {
        try {
            final String labels = buildAuthXml(LabelUtil.getFirstLabel(), LabelUtil.getSecondLabel(), axis);
            body = labels.getBytes(StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure while building the body is rethrown as an unchecked
            // IllegalArgumentException, with the original exception as its cause.
            throw new IllegalArgumentException(ex);
        }
    }

}

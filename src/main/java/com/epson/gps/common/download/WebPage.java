/*
 * Pages identified by an integer code, which ServiceUrls sends as the CA query value.
 */
package com.epson.gps.common.download;

public enum WebPage {

    LOGIN(0),

    PRIVACY_STATEMENT(1),

    USER_POLICY(2),

    HELP(3),

    SENSING_SERVICE_GUIDE(4);

    public int code;

    WebPage(int code) {
        this.code = code;
    }

}

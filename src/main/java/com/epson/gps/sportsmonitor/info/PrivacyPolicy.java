/*
 * Builds the privacy-policy link by asking ServiceUrls for the forwarding URL of the user-policy
 * page.
 */
package com.epson.gps.sportsmonitor.info;

import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.WebPage;

public final class PrivacyPolicy {
    public static CharSequence buildPrivacyUrl() {
        return ServiceUrls.getContentsForwardUrl(WebPage.USER_POLICY);
    }
}

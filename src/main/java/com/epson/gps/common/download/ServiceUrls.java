/*
 * Builds the service's URLs from a host and two fixed path prefixes, all set once when the class
 * loads. Uploader and page URLs use the view path, and the A-GPS endpoint uses the API path. The
 * token-bearing URLs are filled in with String.format.
 */
package com.epson.gps.common.download;

import com.epson.gps.common.text.FormattedText;
import com.epson.gps.common.text.LocaleCountry;
import com.epson.gps.common.text.LocaleLanguage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ServiceUrls {

    private static final String host;
    private static final String webPath;
    private static final String apiPath;

    static {
        // Read only once, in the static initializer, so the sportsmonitor.server property must be
        // set before this class is first used, or the built-in default applies.
        host = System.getProperty("sportsmonitor.server", "https://service.example");

        webPath = "/neo-run/user/view";

        apiPath = "/neo-run/user";
    }

    public static final String getAuthUrl() {
        return host + webPath + "/uploader/auth.xml";
    }

    public static final String getUploadUrl() {
        return host + webPath + "/uploader/datauploadmp.xml";
    }

    public static final String getActivityUploadUrl() {
        return host + webPath + "/uploader/activityuploadmp.xml";
    }

    public static String getAgpsUrl() {
        return host + apiPath + "/agps";
    }

    public static final String getNewAccountUrl() {
        return host + webPath + "/newaccount.html";
    }

    public static final String getLoginRedirectUrl(String authToken) {
        // The token is inserted exactly as given, with no URL encoding.
        final String fmt = host + webPath + "/loginredirectormobile.html?authToken=%1$s";
        return String.format(fmt, authToken);
    }

    public static final String getPulseLoginRedirectUrl(String authToken) {
        final String fmt = host + webPath + "/loginredirectorpulsensemobile.html?authToken=%1$s";
        return String.format(fmt, authToken);
    }

    public static final String getBodyLoginUrl(String authToken, Date date) {
        // Produces six digits, a four-digit year followed by a two-digit month, in the default
        // time zone.
        final DateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.US);
        final String url = host + webPath + "/loginredirectorbody.html?" +
                "authToken=%1$s&targetYearMonth=%2$s";

        return String.format(url, authToken, dateFormat.format(date));
    }

    public static final String getPasswordInquiryUrl() {
        return host + webPath + "/passwordInquiry.html";
    }

    public static final String getLoginDetailUrl(
            String authToken, String trainingStartDate, String productName) {
        String url = host + webPath + "/loginredirectormobiledetail.html";
        // All three values are inserted exactly as given, with no URL encoding.
        url = url + String.format(
                "?authToken=%1$s&trainingStartDate=%2$s&productName=%3$s",
                authToken, trainingStartDate, productName);
        return url;
    }

    public static final String getLoginUrl() {
        return host + webPath + "/login.html";
    }

    public static final CharSequence getContentsForwardUrl(WebPage page) {
        // %1$d takes page.code, so HELP gives CA=3; CN and LG are filled from LocaleCountry and
        // LocaleLanguage objects, and a CharSequence is returned rather than a String.
        final String fmt = host + webPath + "/contentsForward.html?CA=%1$d&CN=%2$s&LG=%3$s";
        return new FormattedText(fmt, new Object[]{page.code, new LocaleCountry(), new LocaleLanguage()});
    }

    /**
     * The default URL is the same as the login page URL.
     */
    public static final String getDefaultUrl() {
        return getLoginUrl();
    }

}

package com.epson.pulsenseview.constant;

import com.epson.pulsenseview.AppConfig;

import java.util.Locale;

/**
 * Addresses of the help site pages, by the app's language. The help site lives on the wellness
 * platform host (AppConfig.getWebPfHostName()); test sites sit behind HTTP basic authentication.
 */
public class HelpUrl {

    public static String getHelpSiteDomain() {
        return AppConfig.getWebPfHostName();
    }

    private static String page(String name) {
        return getHelpSiteDomain() + "/help/" + Locale.getDefault().getLanguage() + "/" + name + ".html";
    }

    public static String getHelpIndexURL() {
        return page("index");
    }

    /** The page for one error, named by its code, e.g. ".../error/10-0400-0013.html". */
    public static String getHelpLocalErrorURL(LocalError localError) {
        return page("error/" + localError.getErrorCoodeString());
    }

    public static String getHelpLowTemperatureErrorURL() {
        return page("low_temperature");
    }

    public static String getHelpOtherErrorURL() {
        return page("other_error");
    }

    public static String getHelpLastUpdateURL() {
        return page("last_update");
    }

    public static String getHelpEventMarkerNotFoundURL() {
        return page("event_marker_not_found");
    }

    public static String getHelpDeviceNotFoundURL() {
        return page("device_not_found");
    }

    public static String getHelpActivationPS600URL() {
        return page("activation_ps600");
    }

    public static String getFirmUpdateRebootDetailURL() {
        return page("firmware_update_reboot");
    }

    public static String getFirmHistoryURL() {
        return page("firmware_history");
    }

    public static String getNewsURL() {
        return page("news");
    }

    public static boolean isNeedAuth() {
        return AppConstant.SELECTED_HELP_TEST_SITE != AppConstant.SERVER_PRODUCTION;
    }

    // The test sites' credentials are not in the source.
    public static String getHelpSiteUser() {
        return "";
    }

    public static String getHelpSitePassword() {
        return "";
    }
}

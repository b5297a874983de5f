package com.epson.pulsenseview;

/**
 * Base URLs of the wellness platform (PF) and the app API. The Java system property
 * "sportsmonitor.server" (e.g. http://127.0.0.1:8080) points both at another server: PF at its root,
 * the app API under "/api".
 */
public class AppConfig {

    public static final String WEBAPI_DIR = "/1/";

    private static final String SERVER_PROPERTY = "sportsmonitor.server";

    private static String server() {
        return System.getProperty(SERVER_PROPERTY);
    }

    public static String getWebPfHostName() {
        return server() != null ? server() : "https://webpf.example";
    }

    public static String getWebApiHostName() {
        return server() != null ? server() + "/api" : "https://webapi.example";
    }

    public static String getFirmwareDownloadListURL() {
        return (server() != null ? server() : "http://dl.firmware.example") + "/firmware/ver0102/DriverUpdateInfo?PR=SS&CTI=93";
    }

    // The OAuth client credentials are not in the source.
    public static String getAuthClicneID() {
        return "";
    }

    public static String getAuthClicneSecret() {
        return "";
    }
}

package com.epson.pulsenseview.constant;

/**
 * Application constant
 *
 */
public class AppConstant {
    /** Debug Mode */
    public static final boolean IS_DEBUG = false;
    /**
     * Every flag here is a compile-time constant, so Java inlines it into the classes that use it.
     * Changing a value requires rebuilding those classes, not just this file.
     */
    public static final boolean IS_DEFINITE_DEBUG = false;

    /** Release log  */
    public static final boolean ENABLE_LOGGING = false;
    /** File log  */
    public static final boolean ENABLE_FILE_OUTPUT_LOGGING = false;

    /** Back key */
    public static final boolean ENABLE_BACK_KEY = true;

    /** Firmware */
    public static final boolean ENABLE_FIRMWAREUPDATE = true;

    /** Facebook Api Key */
    public static final String FACEBOOK_API_KEY    = "";
    /** Facebook Api Secret */
    public static final String FACEBOOK_API_SECRET = "";

    /* Twitter */
    /** Twitter Api Key */
    public static final String TWITTER_API_KEY    = "YOUR_TWITTER_API_KEY";
    /** Twitter Api Secret */
    public static final String TWITTER_API_SECRET = "YOUR_TWITTER_API_SECRET";

    /* 開発用 強制 */
    /** Performance */
    public static final int SERVER_PERFORMANCE = 0;
    /** Development */
    public static final int SERVER_DEV         = 1;
    /** Production */
    public static final int SERVER_PRODUCTION  = 2;
    /** TEST */
    public static final int SERVER_S01_IAI  = 3;
    /**
     * Must be one of the SERVER_* values, 0 to 3; both selectors currently point at
     * SERVER_PRODUCTION.
     */
    public static final int SELECTED_HELP_TEST_SITE = SERVER_PRODUCTION;
    public static final int SELECTED_WEBPF_WEBAPI_TEST_SITE = SERVER_PRODUCTION;

    /* システム情報表示 */
    public static final boolean SHOW_SYSTEM_STATUS = false;
}

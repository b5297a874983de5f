package com.epson.gps.sportsmonitor.constants;

public final class AuthKeys {
    /** The key of the encoded web_auth_* resources; it stays blank. */
    public static final String RESOURCE_KEY = "";
}

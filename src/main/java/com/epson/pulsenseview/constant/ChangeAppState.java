package com.epson.pulsenseview.constant;

public class ChangeAppState {
    /** Bundle key of the app state change handed to the setting fragments (e.g. "change.language"). */
    public static final String KEY_CHANGE_APP_STATE = "change_app_state";
}

package com.epson.pulsenseview.constant;

/**
 * Epson web request code.
 *
 */
public enum EpsonWebRequestCode {
    /** Get Refresh Token */
    GET_REFRESH_TOKEN, /** Get Access Token */
    GET_ACCESS_TOKEN,  /** Get Account */
    GET_ACCOUNT,       /** Set Account */
    SET_ACCOUNT,       /** Del Account */
    DEL_ACCOUNT,       /** Set Email */
    SET_EMAIL,         /** Set Password */
    SET_PASSWORD,      /** Get Basic Information */
    GET_BASIC_INFO,    /** Set Basic Information */
    SET_BASIC_INFO,    /** Get Meal */
    GET_MEAL,          /** Set Meal */
    SET_MEAL,          /** Add Meal */
    ADD_MEAL,          /** Del Meal */
    DEL_MEAL,          /** Get Meal Summary */
    GET_MEAL_SUMMARY,  /** Get Exercise */
    GET_EXERCISE,      /** Set Exercise */
    SET_EXERCISE,      /** Add Exercise */
    ADD_EXERCISE,      /** Del Exercise */
    DEL_EXERCISE,      /** Get Sleep */
    GET_SLEEP,         /** Set Sleep */
    SET_SLEEP,         /** Add Sleep */
    ADD_SLEEP,         /** Del Sleep */
    DEL_SLEEP,         /** Get Sleep Summary */
    GET_SLEEP_SUMMARY, /** Get Weight */
    GET_WEIGHT,        /** Set Weight */
    SET_WEIGHT,        /** Add Weight */
    ADD_WEIGHT,        /** Del Weight */
    DEL_WEIGHT,        /** Get Fat */
    GET_FAT,           /** Set Fat */
    SET_FAT,           /** Add Fat */
    ADD_FAT,           /** Del Fat */
    DEL_FAT,           /** Get Goal */
    GET_GOAL,          /** Set Goal */
    SET_GOAL,          /** Add Device Exercise */
    ADD_DEVICE_EXERCISE,/** Add Device Pulse */
    ADD_DEVICE_PULSE,  /** Get Pulse */
    GET_PULSE,         /** Get Pulse Summary */
    GET_PULSE_SUMMARY, /** Get Calorie Matrix */
    GET_CALORIE_MATRIX,/** Add Advice */
    ADD_ADVICE,        /** Get Graph Data */
    GET_GRAPH_DATA,    /** Get Calculate Goal */
    GET_CALCULATE_GOAL,/** Get Profile */
    GET_PROFILE,       /** Set Profile */
    SET_PROFILE,       /** Get Event Marker */
    GET_EVENT_MARKER,  /** Set Event Marker */
    SET_EVENT_MARKER,  /** Add Event Marker */
    ADD_EVENT_MARKER,  /** Get Location */
    GET_LOCATION,      /** Add Location */
    ADD_LOCATION,      /** Add Location Bulk */
    ADD_LOCATION_BULK, /** Get Device Setting */
    GET_DEVICE_SETTING,/** Set Device Setting */
    SET_DEVICE_SETTING,/** Get Alarm Setting */
    GET_ALARM_SETTING, /** Set Alarm Settting */
    SET_ALARM_SETTING, /** Get Sleep Setting */
    GET_SLEEP_SETTING, /** Set Sleep Setting */
    SET_SLEEP_SETTING, /** Get Physical Fitness */
    GET_PHYSICAL_FITNESS,/** Set Physical Fitness */
    SET_PHYSICAL_FITNESS,/** Get Workout */
    GET_WORKOUT,       /** Get Workout Pulse */
    GET_WORKOUT_PULSE, /** Set Workout */
    SET_WORKOUT,       /** Del Workout */
    DEL_WORKOUT,       /** Add Device Workout */
    ADD_DEVICE_WORKOUT,/** Get HR Trend */
    GET_HR_TREND,      /** Set HR Trend */
    SET_HR_TREND,      /** Add HR Trend */
    ADD_HR_TREND,      /** Get One Time Key */
    GET_ONE_TIME_KEY,  /** Add login history */
    ADD_LOGIN_HISTORY, /** Add device info */
    /**
     * No explicit codes are assigned, so ordinal() and values() follow declaration order.
     * Inserting a constant in the middle shifts the ordinal of every later one; appending after
     * this last constant leaves existing ordinals unchanged.
     */
    ADD_DEVICE_INFO;
}

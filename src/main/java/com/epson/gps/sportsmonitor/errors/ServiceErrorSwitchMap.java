/*
 * Maps ErrorCode2 constants to case numbers 1 through 27 in one array indexed by ordinal(), built
 * once in the static initializer. It covers the maintenance, illegal and malformed-response
 * values, ERR_NETWORK_CONNECTION, ERR_SYSTEM, and numbered ERR_SV_ codes from 1003 to 9900.
 * ERR_HTTP, ERR_SV_2003_ACTIVITY_DATA_PARSE and ERR_SV_2904_ACTIVITY_DATA_REGISTER_FAILED, which
 * ErrorCodeSwitchMap lists, stay 0 here. Numbers follow assignment order, so inserting a constant
 * mid-block shifts every later number.
 */
package com.epson.gps.sportsmonitor.errors;

import com.epson.gps.common.download.ErrorCode2;

public final class ServiceErrorSwitchMap {
    /**
     * Sized from ErrorCode2.values(), so every ordinal has a slot; slots default to 0,
     * meaning no case.
     */
    public static final /* synthetic */ int[] ExternalSyntheticSwitchMap0 = new int[ErrorCode2.values().length];

    static {
        // One try per constant: if the loaded ErrorCode2 lacks a name, the NoSuchFieldError is
        // swallowed, that slot stays 0, and the later assignments still run.
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_MAINTENANCE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_ILLEGAL.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_UNDEFINED_NACK_CODE.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_ILLEGAL_RESPONSE_XML.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_ILLEGAL_RESPONSE.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        // Case numbers 6 to 15 go to the ten ERR_SV_1003 to ERR_SV_1012 constants, with 1012
        // assigned first and then 1003 through 1011 in order.
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_1012_ACCOUNT_NOT_FINISHED.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_1003_WEB_AUTH_FAILED.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_1004_WEB_AUTH_LONG_LOGIN_ID.ordinal()] = 8;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_1005_WEB_AUTH_INVALIDATE_LOGIN_ID.ordinal()] = 9;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_1006_WEB_AUTH_EXIST_LOGIN_ID.ordinal()] = 10;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_1007_WEB_AUTH_LONG_LOGIN_PWD.ordinal()] = 11;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_1008_WEB_AUTH_INVALIDATE_LOGIN_PWD.ordinal()] = 12;
        } catch (NoSuchFieldError unused12) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_1009_WEB_AUTH_LONG_MAIL_ADDR.ordinal()] = 13;
        } catch (NoSuchFieldError unused13) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_1010_WEB_AUTH_EXIST_MAIL_ADDR.ordinal()] = 14;
        } catch (NoSuchFieldError unused14) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_1011_WEB_AUTH_INVALIDATE_MAIL_ADDR.ordinal()] = 15;
        } catch (NoSuchFieldError unused15) {
        }
        // Example: ERR_NETWORK_CONNECTION.ordinal() indexes a slot holding 16, while the same
        // constant's slot in ErrorCodeSwitchMap holds 17.
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_NETWORK_CONNECTION.ordinal()] = 16;
        } catch (NoSuchFieldError unused16) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_2000_PARSE_XML.ordinal()] = 17;
        } catch (NoSuchFieldError unused17) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SYSTEM.ordinal()] = 18;
        } catch (NoSuchFieldError unused18) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_2001_GPS_DATA_PARSE.ordinal()] = 19;
        } catch (NoSuchFieldError unused19) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_2002_TRAINING_TIME.ordinal()] = 20;
        } catch (NoSuchFieldError unused20) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_2901_TRAINING_DATA_REGISTER_FAILED.ordinal()] = 21;
        } catch (NoSuchFieldError unused21) {
        }
        // ERR_SV_2902_CREATE_ACCOUNT_FAILED, like the 1003 to 1012 group, appears in this table
        // but not in ErrorCodeSwitchMap.
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_2902_CREATE_ACCOUNT_FAILED.ordinal()] = 22;
        } catch (NoSuchFieldError unused22) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_9001_SESSION.ordinal()] = 23;
        } catch (NoSuchFieldError unused23) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_9002_GPS_MEASUREMENT_RECEIVE.ordinal()] = 24;
        } catch (NoSuchFieldError unused24) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_9003_DATA_LIMIT_OVER.ordinal()] = 25;
        } catch (NoSuchFieldError unused25) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_9004_VERSION.ordinal()] = 26;
        } catch (NoSuchFieldError unused26) {
        }
        try {
            // This is the highest number assigned, so every slot holds a value from 0 to 27.
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_9900_UNKNOWN.ordinal()] = 27;
        } catch (NoSuchFieldError unused27) {
        }
    }
}

/*
 * Holds a lookup table that turns each ErrorCode2 constant into a small case number, filled once
 * when the class initializes. A reader indexes the array with a constant's ordinal() and branches
 * on the number it finds. Nineteen constants get the numbers 1 through 19 in the order the static
 * block assigns them. The numbers have no meaning outside this table.
 */
package com.epson.gps.sportsmonitor.errors;

import com.epson.gps.common.download.ErrorCode2;

public final class ErrorCodeSwitchMap {
    /**
     * Indexed by ErrorCode2 ordinal; a 0 slot means the constant maps to no case.
     */
    public static final /* synthetic */ int[] ExternalSyntheticSwitchMap0 = new int[ErrorCode2.values().length];

    static {
        // Each assignment has its own try. A NoSuchFieldError for a constant missing from the
        // loaded ErrorCode2 leaves only that slot at 0 and lets the rest fill. Any other error
        // still fails class initialization.
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_ILLEGAL_RESPONSE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_ILLEGAL_RESPONSE_XML.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_UNDEFINED_NACK_CODE.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_ILLEGAL.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            // ERR_SV_MAINTENANCE reads 5 here but 1 in ServiceErrorSwitchMap, so case numbers from
            // different tables are not interchangeable.
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_MAINTENANCE.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_9003_DATA_LIMIT_OVER.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_2000_PARSE_XML.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_2001_GPS_DATA_PARSE.ordinal()] = 8;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_2002_TRAINING_TIME.ordinal()] = 9;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_2901_TRAINING_DATA_REGISTER_FAILED.ordinal()] = 10;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_9002_GPS_MEASUREMENT_RECEIVE.ordinal()] = 11;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_9004_VERSION.ordinal()] = 12;
        } catch (NoSuchFieldError unused12) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_9900_UNKNOWN.ordinal()] = 13;
        } catch (NoSuchFieldError unused13) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SYSTEM.ordinal()] = 14;
        } catch (NoSuchFieldError unused14) {
        }
        try {
            // Example: ERR_HTTP.ordinal() finds 15 here, while ServiceErrorSwitchMap lists no
            // ERR_HTTP and so holds 0 for it.
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_HTTP.ordinal()] = 15;
        } catch (NoSuchFieldError unused15) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_9001_SESSION.ordinal()] = 16;
        } catch (NoSuchFieldError unused16) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_NETWORK_CONNECTION.ordinal()] = 17;
        } catch (NoSuchFieldError unused17) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_2003_ACTIVITY_DATA_PARSE.ordinal()] = 18;
        } catch (NoSuchFieldError unused18) {
        }
        try {
            ExternalSyntheticSwitchMap0[ErrorCode2.ERR_SV_2904_ACTIVITY_DATA_REGISTER_FAILED.ordinal()] = 19;
        } catch (NoSuchFieldError unused19) {
        }
    }
}

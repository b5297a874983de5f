/*
 * Builds hyphen-joined three-part error strings in the form first-centre-last. The first part is
 * fixed per family: "11" for WebException failures and "21" for device values that arrive as
 * BleCallbacks. The centre comes from the caller or from a CodeProvider's getCode(), and the last
 * part is chosen from the error value. The errorCodeFor overloads only fetch the centre and
 * delegate, and every build method ends in formatCode. No mutable state is kept.
 */
package com.epson.gps.sportsmonitor.errors;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.download.ErrorCode2;
import com.epson.gps.common.download.WebException;

public class ErrorCodeFormatter {

    /**
     * Leading part of every string from buildServiceErrorCode.
     */
    private static final String FIRST_CODE_SEQ = "11";
    /**
     * Shared by both device families and the fallback, so equal last parts from different families
     * give identical strings.
     */
    private static final String SECOND_CODE_SEQ = "21";

    /**
     * Positional arguments join the parts in order, so ("11", "A3", "0002") gives "11-A3-0002"; a
     * null part prints as null.
     */
    public static final String formatCode(String firstSeq, String centerSeq, String lastSeq) {
        return String.format("%1$s-%2$s-%3$s", firstSeq, centerSeq, lastSeq);
    }

    /**
     * A null provider throws NullPointerException before any mapping.
     */
    public static final String errorCodeFor(CodeProvider provider, WebException exception) {
        return buildServiceErrorCode(provider.getCode(), exception);
    }

    public static final String buildServiceErrorCode(String centerSeq, WebException e) {
        String lastSeq;

        // Both e and its errorCode must be non-null, since hasCode() is called next.
        ErrorCode2 errorCode = e.errorCode;
        // server errors that carry their own code use it directly
        if(errorCode.hasCode()) {
            lastSeq = errorCode.code;
        } else {

            // Unlisted constants without a code of their own fall to 0099.
            switch (errorCode) {
                // Two constants share 0002, so the output does not tell them apart.
                case ERR_SV_MAINTENANCE:
                case ERR_SV_ILLEGAL:
                    lastSeq = "0002";
                    break;

                case ERR_NETWORK_CONNECTION:
                    lastSeq = "0001";
                    break;

                case ERR_HTTP:
                    // Uses whatever NumberFormatter.formatFourDigits returns for the exception's
                    // HTTP status.
                    lastSeq = NumberFormatter.formatFourDigits(e.httpStatus);
                    break;

                case ERR_SV_ILLEGAL_RESPONSE:
                    lastSeq = "0902";
                    break;

                case ERR_SV_ILLEGAL_RESPONSE_XML:
                    lastSeq = "0903";
                    break;

                case ERR_SV_UNDEFINED_NACK_CODE:
                    lastSeq = "9999";
                    break;

                default:
                    lastSeq = "0099";
                    break;
            }
        }

        // Example: ERR_NETWORK_CONNECTION with hasCode() false and centre "A3" gives lastSeq 0001
        // and returns "11-A3-0001".
        return formatCode(FIRST_CODE_SEQ, centerSeq, lastSeq);
    }

    public static final String errorCodeFor(CodeProvider provider, BleCallbacks errorCode) {
        return buildDeviceErrorCode(provider.getCode(), errorCode);
    }

    public static final String buildDeviceErrorCode(String centerSeq, BleCallbacks errorCode) {
        // The ble enum is tested first; null or any other type fails both instanceof checks and
        // yields 21-centre-9999.
        if (errorCode instanceof com.epson.gps.ble.ErrorCode2) {
            return buildSdkErrorCode(centerSeq, (com.epson.gps.ble.ErrorCode2) errorCode);
        } else if (errorCode instanceof com.epson.gps.common.device.ErrorCode2) {
            return buildScanErrorCode(centerSeq, (com.epson.gps.common.device.ErrorCode2) errorCode);
        } else {
            return formatCode(SECOND_CODE_SEQ, centerSeq, "9999");
        }
    }

    private static final String buildSdkErrorCode(String centerSeq, com.epson.gps.ble.ErrorCode2 errorCode) {
        String lastSeq;

        // errorCode is non-null here, because its only caller checks instanceof first. Codes are
        // grouped by leading digits (1xxx, 2xxx, 30xx, 31xx, 40xx for COMMAND_ERR_ and 41xx for
        // DCLS_ERR_ constants), and unlisted constants give 9999.
        switch (errorCode) {
            case NOT_ALLOCATE_MEMORY: lastSeq = "1001"; break;
            case SDK_INTERNAL_STATE_ERROR: lastSeq = "1002"; break;
            case INVALID_PARAMETER: lastSeq = "1003"; break;
            case NOT_INITIALIZED: lastSeq = "1004"; break;
            case BLUETOOTH_UNSUPPORTED: lastSeq = "2001"; break;
            case BLUETOOTH_POWERED_OFF: lastSeq = "2002"; break;
            case BLUETOOTH_UNAUTHORIZED: lastSeq = "2003"; break;
            case PERIPHERAL_NOT_FOUND_IN_OS_SETTING: lastSeq = "3001"; break;
            case PERIPHERAL_NOT_CONNECTED: lastSeq = "3002"; break;
            case SERVICE_NOT_FOUND: lastSeq = "3003"; break;
            case CHARACTERISTIC_NOT_FOUND: lastSeq = "3004"; break;
            case CONNECTION_TIMEOUT: lastSeq = "3005"; break;
            case BLUETOOTH_UUID_NOT_ALLOWED: lastSeq = "3006"; break;
            case ADVERTISE_PERIPHERAL_NOT_FOUND: lastSeq = "3007"; break;
            case NOT_COMPATIBILITY: lastSeq = "3008"; break;
            case DISCONNECT_PERIPHERAL: lastSeq = "3101"; break;
            case RESPONSE_TIMEOUT: lastSeq = "3102"; break;
            case RECIVE_DATA_SIZE_ERROR: lastSeq = "3103"; break;
            case COMMAND_ERR_UNDEFINED_COMMAND_ERROR: lastSeq = "4001"; break;
            case COMMAND_ERR_DATA_SIZE_MISMATH: lastSeq = "4002"; break;
            case COMMAND_ERR_SEQUENCE_ERROR: lastSeq = "4003"; break;
            case COMMAND_ERR_INVALID_PARAMETER: lastSeq = "4004"; break;
            case COMMAND_ERR_INFEASIBLE_COMMAND: lastSeq = "4005"; break;
            case COMMAND_ERR_EXECUTION_FAILURE: lastSeq = "4006"; break;
            case COMMAND_ERR_IS_BUSY: lastSeq = "4007"; break;
            case COMMAND_ERR_UNKNOWN_RESPONSE: lastSeq = "4099"; break;
            case DCLS_ERR_INVALID_DCLSID: lastSeq = "4101"; break;
            case DCLS_ERR_INVALID_ELEMENTID: lastSeq = "4102"; break;
            case DCLS_ERR_INVALID_INDEX: lastSeq = "4103"; break;
            case DCLS_ERR_INVALID_FILTER: lastSeq = "4104"; break;
            case DCLS_ERR_INVALID_OPERATION: lastSeq = "4105"; break;
            case DCLS_ERR_INVALID_OFFSET: lastSeq = "4106"; break;
            case DCLS_ERR_INVALID_SIZE: lastSeq = "4107"; break;
            case DCLS_ERR_INVALID_PARAMETER: lastSeq = "4108"; break;
            case DCLS_ERR_INVALID_FIRMWARE: lastSeq = "4120"; break;
            case DCLS_ERR_UNKNOWN_RESPONSE: lastSeq = "4199"; break;
            default: lastSeq = "9999"; break;
        }

        return formatCode(SECOND_CODE_SEQ, centerSeq, lastSeq);
    }

    private static final String buildScanErrorCode(String centerSeq, com.epson.gps.common.device.ErrorCode2 errorCode) {
        String lastSeq;

        // Only three scan constants get their own code; others, such as CANCEL, become 9999. The
        // 3001 for NOT_FOUND_DEVICE_INFORMATION equals the SDK code for
        // PERIPHERAL_NOT_FOUND_IN_OS_SETTING.
        switch (errorCode) {
            case BUSY: lastSeq = "1002"; break;
            case TIMEOUT: lastSeq = "1005"; break;
            case NOT_FOUND_DEVICE_INFORMATION: lastSeq = "3001"; break;
            default: lastSeq = "9999"; break;
        }

        return formatCode(SECOND_CODE_SEQ, centerSeq, lastSeq);
    }
}

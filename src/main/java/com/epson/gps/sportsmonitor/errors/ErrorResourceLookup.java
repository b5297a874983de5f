package com.epson.gps.sportsmonitor.errors;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.download.ErrorCode2;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.R;

/**
 * Provides resource IDs for the different error messages.
 */
@SuppressWarnings("WeakerAccess")
public final class ErrorResourceLookup extends ErrorCodeFormatter {

    /**
     * Gets the message resource ID for the given {@link WebException}.
     *
     * @return the resource ID for the given exception.
     */
    public static int getErrorResourceId(final WebException webException) {
        // Order matters: illegal or maintenance server responses win over the account state and
        // any error code. Anything else falls back to the communication message.
        if (isServerIllegalResponse(webException)) {
            return R.string.errorIllegalServerResponse;
        } else if (webException.isAccountNotFinished()) {
            return R.string.errorAccountNotFinished;
        }
        if (webException.errorCode.hasCode()) {
            return R.string.errorFriendlyError;
        }
        return R.string.errorCommunication;
    }

    public static int getCodeResourceId(BleCallbacks errorCode) {
        if (isNotCompatibility(errorCode)) {
            return R.string.deviceConnectionErrorValidationFail;
        }
        return R.string.deviceConnectionErrorDefault;
    }

    /**
     * Gets whether the given <code>errorCode</code> is a 'not compatibility' error.
     *
     * @param errorCode the issue to test.
     * @return true if this was a 'not compatibility' error.
     */
    public static boolean isNotCompatibility(BleCallbacks errorCode) {
        // Only the NOT_COMPATIBILITY constant matches; null gives false.
        return errorCode instanceof com.epson.gps.ble.ErrorCode2 && errorCode == com.epson.gps.ble.ErrorCode2.NOT_COMPATIBILITY;
    }

    /** True when the request failed to reach the server (WebException.ofNetworkError). */
    public static boolean isNetworkError(final WebException exception) {
        return exception != null && exception.errorCode == ErrorCode2.ERR_NETWORK_CONNECTION;
    }

    /**
     * Detects the current exception is related to a data parse error.
     *
     * @param exception The exception to check.
     * @return true if this was a data parse error.
     */
    public static boolean isDataParseError(final WebException exception) {
        // Null counts as no parse error.
        if (exception == null) {
            return false;
        }
        switch (exception.errorCode) {
            case ERR_SV_2001_GPS_DATA_PARSE:
            case ERR_SV_2002_TRAINING_TIME:
            case ERR_SV_2003_ACTIVITY_DATA_PARSE:
                return true;

            default:
                return false;
        }
    }


    /**
     * Gets an additional message for the given exception.
     *
     * @param exception the exception to check.
     * @return the message, or null if there is none.
     */
    public static CharSequence getErrorMessage(final Object exception) {
        if (exception != null && exception instanceof WebException) {
            final WebException webException = (WebException) exception;
            // An unfinished account points the user to the login page. Illegal server responses
            // point to the default service page.
            if (webException.errorCode == ErrorCode2.ERR_SV_1012_ACCOUNT_NOT_FINISHED) {
                return ServiceUrls.getLoginUrl();
            } else if (isServerIllegalResponse(webException)) {
                return ServiceUrls.getDefaultUrl();
            }
        }
        // Null, non-WebException values and other codes have no extra message.
        return null;
    }


    /**
     * Takes any object; null and non-WebException values count as not illegal.
     */
    private static boolean isServerIllegalResponse(Object exception) {
        if (exception != null && exception instanceof WebException) {
            WebException webException = (WebException) exception;
            switch (webException.errorCode) {
                case ERR_SV_ILLEGAL_RESPONSE:
                case ERR_SV_ILLEGAL_RESPONSE_XML:
                case ERR_SV_ILLEGAL:
                case ERR_SV_MAINTENANCE:
                case ERR_SV_UNDEFINED_NACK_CODE:
                    return true;

                default:
                    break;
            }
        }
        return false;
    }


    /**
     * Combines the fixed "01", the provider's code and the fixed "1001". The provider must not be
     * null because getCode is called on it directly.
     */
    public static String buildDeviceCode(CodeProvider codeProvider) {
        return formatCode("01", codeProvider.getCode(), "1001");
    }
}

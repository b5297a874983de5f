package com.epson.gps.sportsmonitor.errors;

import com.epson.gps.data.Model;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.DeviceModels;
import com.epson.pulsenseview.constant.LocalError;

public final class LocalErrorResourceLookup {

    /**
     * Gets the resource ID for a message to display for a given {@link LocalError}.
     *
     * @param localError the local error to get an error message for
     * @return the resource to show, or {@link R.string#errorCommunication} for unknown codes
     */
    public static int getLocalErrorResourceId(final LocalError localError) {
        // Null falls through to the communication message.
        if (localError != null) {
            // Selects by the position of the error within LocalError
            switch (localError.ordinal()) {
                case 17:
                case 18:
                case 28:
                    return R.string.errorFriendlyError;

                case 42:
                    return R.string.deviceErrorInvalidAddress;

                case 53:
                case 54:
                    // They show the same value no matter which one it is.
                    return R.string.errorIllegalServerResponse;

                default:
                    break;
            }
        }

        return R.string.errorCommunication;
    }

    /**
     * Gets the message that applies to the device firmware.
     *
     * @return the resource ID for a message about the firmware version.
     */
    public static int getFirmwareMessageResourceId() {
        // Only the A660 gets a version-specific message; every other model gets the
        // unknown-version message.
        if (DeviceModels.getCurrentModel() != Model.MODEL_A660) {
            return R.string.firmwareUpdateUnknownVersion;
        }

        final String fwVersion = DeviceModels.getUserField();
        // Versions that compareVersions places before 1.04 get the recommend message; 1.04 and
        // later get the must-be message.
        if (StringUtils2.compareVersions(fwVersion, "1.04") < 0) {
            return R.string.deviceBleErrorFirmwareRecommend;
        }
        return R.string.deviceBleErrorFirmwareMustBe;
    }
}

/*
 * Receives the device info loaded at the start of a sync and copies identity fields onto the
 * fragment. It then picks the per-model command codes used by later record requests and branches
 * on sync mode. Normal sync goes straight to data validation. Other modes first register a web
 * broadcast receiver, then either start sign-in or authenticate with stored tokens. The fragment's
 * step field records which branch was taken.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;
import com.epson.gps.sportsmonitor.ui.DeviceLoadCallback;
import com.epson.gps.common.support.StringUtils2;
import com.epson.pulsenseview.Common;
import com.epson.pulsenseview.WebBroadcastReceiver;
import com.epson.pulsenseview.model.helper.UserDefault;

final class ActivityDataReceiver extends AbstractStatusHandler implements DeviceLoadCallback {

    ActivityDataReceiver(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onLoaded(FirmwareInfoPacket firmwareInfo, DeviceInfoPacket deviceInfo,
                               ProductNamePacket productNameInfo, boolean loadSucceeded) {

        // Ignored while a preview is requested, the same rule the base class applies in onResult.
        if (fragment.isRequestingPreview()) {
            return;
        }

        // A failed load shows the device error and stops before any field is copied, so the
        // fragment keeps whatever values it already held.
        if (!loadSucceeded) {
            fragment.showError("FragmentActivityData:ERROR_ACTIVITY_DATA",
                    R.string.MSG_ERR_DEVICE_03, ErrorResourceLookup.getErrorMessage(fragment), null, null);
            return;
        }

        fragment.productName = productNameInfo.productName;
        fragment.firmwareVersion = firmwareInfo.firmwareVersion;
        fragment.locale = firmwareInfo.locale;
        fragment.region = firmwareInfo.region;
        fragment.deviceName = firmwareInfo.deviceName;
        fragment.serialNumber = deviceInfo.serialNumber;

        // Only MODEL_A660 gets real codes; any other model gets -1 for commandA, C, D and E and 0
        // for commandB. commandA, B and C are the codes later passed to addDataListener,
        // addIntPairCallback and postCountRequest.
        switch (deviceInfo.productInfo.model) {
            case MODEL_A660:
                fragment.commandA = 24833;
                break;
            default:
                fragment.commandA = -1;
                break;
        }
        switch (deviceInfo.productInfo.model) {
            case MODEL_A660:
                fragment.commandB = 24849;
                break;
            default:
                fragment.commandB = 0;
                break;
        }
        switch (deviceInfo.productInfo.model) {
            case MODEL_A660:
                fragment.commandC = 24880;
                break;
            default:
                fragment.commandC = -1;
                break;
        }
        switch (deviceInfo.productInfo.model) {
            case MODEL_A660:
                fragment.commandD = 128;
                break;
            default:
                fragment.commandD = -1;
                break;
        }
        switch (deviceInfo.productInfo.model) {
            case MODEL_A660:
                fragment.commandE = 64;
                break;
            default:
                fragment.commandE = -1;
                break;
        }

        fragment.showProgress("FragmentActivityData:PROGRESS_ACTIVITY_DATA_INIT").setMessageResource(R.string.MSG_NML_DEVICE_03);

        if (fragment.syncMode != SyncMode.NORMAL) {
            // The receiver is created once and reused on later syncs; only its listener is
            // replaced with a fresh WebAuthHandler each time.
            if (fragment.webReceiver == null) {
                fragment.webReceiver = new WebBroadcastReceiver(fragment.getActivity());
            }

            fragment.webReceiver.setWebDataMainListener(new WebAuthHandler(fragment));
            Common.registerReceiver(fragment.getActivity(), fragment.webReceiver);

            // If either token is blank, full sign-in starts at step 8; with both present, the
            // stored tokens are used at step 9. Both paths return without starting data
            // validation.
            if (StringUtils2.isBlank(UserDefault.getAccessToken()) || StringUtils2.isBlank(UserDefault.getRefreshToken())) {
                fragment.step = 8;
                fragment.startAuthentication();
            } else {
                fragment.step = 9;
                fragment.authenticate();
            }

            return;
        }

        // Normal sync needs no web session, so validation starts immediately.
        fragment.startDataValidation();
    }

    private final PulseLogUploadFragment fragment;
}

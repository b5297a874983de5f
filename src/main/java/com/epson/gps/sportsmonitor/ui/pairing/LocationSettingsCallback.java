/*
 * Reacts to the location settings check made for pairing. When settings are satisfied it starts
 * communication, first asking for the location permission on Android 6.0 and later; when a
 * resolution dialog can be shown it launches one; any other outcome cancels pairing.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.content.IntentSender;
import android.os.Build;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

/**
 * ロケーション設定の有効化結果に対処する
 */
final class LocationSettingsCallback implements ResultCallback {

    LocationSettingsCallback(PairingFragment _fragment) {
        fragment = _fragment;
    }

    final PairingFragment fragment;

    @Override
    public final void onResult(Result result) {
        // The cast assumes this callback is registered for a location settings request; any other
        // Result type would throw ClassCastException.
        final Status status = ((LocationSettingsResult) result).getStatus();
        switch(status.getStatusCode()) {
            default:
                fragment.cancelPairing();
                break;
            case LocationSettingsStatusCodes.SUCCESS:
                // Runtime permissions exist only from API 23, so older versions start
                // communication at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (fragment.requestLocationPermission()) {
                        // 権限の要求結果を待つ
                    } else {
                        // ロケーションの権限が許可されているので、受信を開始する。
                        fragment.startCommunication();
                    }
                } else {
                    fragment.startCommunication();
                }

                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Shows the system dialog on the hosting activity, whose onActivityResult
                    // receives the outcome with request code 1; the break leaves the switch only
                    // when launching succeeded.
                    status.startResolutionForResult(fragment.getActivity(), 1);
                    break;
                } catch(IntentSender.SendIntentException e) {
                    /* ignore */
                }

                // Reached only when the resolution could not be launched.
                fragment.cancelPairing();
                break;
        }
    }
}

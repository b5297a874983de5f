// Stand-in for Play services' location settings API: checks the platform providers the requests need; the fix is the system's location settings screen.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = FusedLocationProviderApi.manager(client);
        // Checks platform providers at once and stops at the first disabled one, whereas Play
        // services resolves through its own enable-location dialog.
        for (LocationRequest locationRequest : request.requests) {
            if (!manager.isProviderEnabled(locationRequest.provider())) {
                return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))));
            }
        }
        return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS, null)));
    }
}

package com.epson.gps.sportsmonitor.ui.pairing;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google APIの接続イベントに対処する
 */
final class GoogleApiConnectionCallbacks implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    GoogleApiConnectionCallbacks(PairingFragment _fragment) {
        fragment = _fragment;
    }

    final PairingFragment fragment;

    /**
     * All three callbacks do nothing. Connection, suspension or failure of the Google API client
     * never changes the pairing state.
     */
    @Override
    public final void onConnected(Bundle bundle) {
    }

    @Override
    public final void onConnectionSuspended(int i) {
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
    }
}

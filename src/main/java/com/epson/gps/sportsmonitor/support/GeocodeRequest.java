/*
 * Bundles what a ReverseGeocodeTask needs: the Context and point handed to MapUtil.reverseGeocode,
 * the callback, and a Handler for delivery.
 */
package com.epson.gps.sportsmonitor.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

public final class GeocodeRequest {

	final Context context;
	final LatLng location;
	final AddressCallback callback;
	final Handler handler;
	
	public GeocodeRequest(Context context, LatLng location,	AddressCallback callback, Looper looper) {
		this.context = context;
		this.location = location;
		this.callback = callback;
		// The Handler is bound to the given looper, so onAddressResolved runs on that looper's
		// thread rather than the task's.
		this.handler = new Handler(looper);
	}
	
}

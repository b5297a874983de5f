/*
 * Runs MapUtil.reverseGeocode on the AsyncTask background thread and posts the resulting address
 * to the request's Handler.
 */
package com.epson.gps.sportsmonitor.support;

import android.os.AsyncTask;

public final class ReverseGeocodeTask extends AsyncTask<GeocodeRequest, Void, String> {
	GeocodeRequest params;
	
	@Override
	protected final String doInBackground(GeocodeRequest... params) {
		// Stored so onPostExecute, which runs later on the main thread, can reach the request's
		// handler and callback.
		this.params = params[0];
		return MapUtil.reverseGeocode(params[0].context, params[0].location);
	}

	@Override
	protected final void onPostExecute(String result) {
		if(!isCancelled()) {
			this.params.handler.post(new AddressDeliveryRunnable(this, result));
		}
	}
}

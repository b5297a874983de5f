/*
 * Callback signalling that meter data was fetched; it carries no data or error.
 */
package com.epson.pulsenseview.application.meter;


public interface IMeterDataGetListener {
	void onGetMeterData();
}

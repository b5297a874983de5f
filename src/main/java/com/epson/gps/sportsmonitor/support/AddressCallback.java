/*
 * Receives the address string produced by a reverse-geocoding lookup.
 */
package com.epson.gps.sportsmonitor.support;

public interface AddressCallback {
	public abstract void onAddressResolved(String address);
}

/*
 * Delivers a finished lookup's address to its request's callback on whatever thread runs the
 * request's Handler.
 */
package com.epson.gps.sportsmonitor.support;

final class AddressDeliveryRunnable implements Runnable {
	
	final ReverseGeocodeTask task;
	final String address;
	
	AddressDeliveryRunnable(ReverseGeocodeTask task, String address) {
		this.task = task;
		this.address = address;
	}

	@Override
	public final void run() {
		this.task.params.callback.onAddressResolved(this.address);
	}
}

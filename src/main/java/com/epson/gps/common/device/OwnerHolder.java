package com.epson.gps.common.device;

/**
 * Holds a reference to the owning controller.
 */
final class OwnerHolder {

	OwnerHolder(GpsController controller) {
		this.owner = controller;
	}

	final GpsController owner;
}

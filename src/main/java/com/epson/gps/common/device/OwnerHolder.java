package com.epson.gps.common.device;

/**
 * Holds a reference to the owning controller.
 */
final class OwnerHolder {

	private OwnerHolder(GpsController controller) {
		this.owner = controller;
	}

	/**
	 * The byte argument is ignored; it only separates this constructor from the private one.
	 */
	OwnerHolder(GpsController controller, byte accessMarker) {
		this(controller);
	}

	final GpsController owner;
}

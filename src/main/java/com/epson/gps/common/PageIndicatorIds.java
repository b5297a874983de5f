/*
 * Holds one int identifier, assigned once in a static initializer.
 */
package com.epson.gps.common;

public final class PageIndicatorIds {

	public static final int pageindicator_setector_default;
	static {
		pageindicator_setector_default = 2131165947;
	}

}

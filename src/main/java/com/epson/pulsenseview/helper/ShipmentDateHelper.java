/*
 * Returns a fixed date as a Date at midnight in the default time zone.
 */
package com.epson.pulsenseview.helper;

import java.util.Calendar;
import java.util.Date;

public class ShipmentDateHelper {

	public Date getShipmentDate() {
		// 2014/1/1
		Calendar calendar = Calendar.getInstance();
		// Clearing first zeroes the time fields that getInstance filled with the current moment.
		calendar.clear();
		calendar.set(Calendar.YEAR, 2014);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}
}

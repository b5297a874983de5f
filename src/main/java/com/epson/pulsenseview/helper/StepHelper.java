/*
 * Computes a distance as step count times the parsed stride length times 0.45.
 */
package com.epson.pulsenseview.helper;

public class StepHelper {

	public static Double getDistance(String sLenghtOfStride, Long sStepCount) {
		Double dLengthOfStride = Double.parseDouble(sLenghtOfStride);
		return sStepCount * (dLengthOfStride * 0.45);
	}
}

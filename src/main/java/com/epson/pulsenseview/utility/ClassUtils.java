/*
 * Prints an object's identity hash code in hex, ignoring any overridden hashCode.
 */
package com.epson.pulsenseview.utility;

public class ClassUtils {

	public static String toHashCodeHexString(Object object) {
		return Integer.toHexString(System.identityHashCode(object));
	}
}

/*
 * A final class with no members, so it holds no state and no behaviour.
 */
package com.epson.gps.core.data.almanac;

public final class AlmanacHelper {

}

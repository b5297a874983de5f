/*
 * Declares an empty final class with no members.
 */
package com.epson.gps.schedule;

public final class ScheduleStub {
}

/*
 * Selects whether an event marker request reads or writes markers.
 */
package com.epson.pulsenseview.constant;

public enum EventMarkerAction {
    EVENT_MARKER_GET,
    EVENT_MARKER_SET
}

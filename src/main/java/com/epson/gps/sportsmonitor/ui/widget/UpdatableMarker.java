package com.epson.gps.sportsmonitor.ui.widget;

/** A marker interface. */
public interface UpdatableMarker {
}

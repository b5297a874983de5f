package com.epson.gps.sportsmonitor.ui.widget.preference;

/**
 * Declares no members.
 */
class CustomPreference$1 {}

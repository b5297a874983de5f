package com.epson.gps.sportsmonitor.ui.widget.preference;

/**
 * Implemented by the host activity. Return true when it handled the preference click.
 */
public interface CustomPreferenceFragment$OnPreferenceStartFragmentCallback
{
	abstract boolean onPreferenceStartFragment();
}

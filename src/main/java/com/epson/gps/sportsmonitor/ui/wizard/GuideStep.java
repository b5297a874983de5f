/*
 * Guide page hooks: set the shared buttons and refresh content.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

interface GuideStep {
	void updateButtons(ActivityInitialGuide guide);
	void showFragment();
}

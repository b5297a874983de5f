package com.epson.gps.sportsmonitor.ui.wizard;

/** Used by {@link LicenceFragment} to tell its parent fragment or activity that the licence was accepted.
 */
public interface LicenceListener {
    /** This method should be called if the user has accepted the license of the app.
     */
     void onAccountUpdated();
}

/*
 * Hooks that each tab page implements so its host can refresh data or locale.
 */
package com.epson.gps.sportsmonitor.ui.home;

interface TabContent {
    void refresh();
    void refreshLocale();
}

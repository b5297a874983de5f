package com.epson.gps.sportsmonitor.ui.wizard;

/** Guide pages, numbered from 1; a page's pager position is its number minus one. */
final class WizardGuidePages {
    static final int BRANDING = 1;
    static final int TRACKING = 2;
    static final int SYNC_ACCOUNT = 3;
    static final int SENSOR = 4;
    static final int STATUS = 5;
    static final int PAGE_COUNT = 6;
}

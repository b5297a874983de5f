package com.epson.gps.sportsmonitor.ui.home;

/** Migration tabs, numbered from 1; a tab's pager position is its number minus one. */
final class HomePages {
    static final int FIRST = 1;
    static final int SECOND = 2;
    static final int THIRD = 3;
    static final int FOURTH = 4;
    static final int END = 5;
}

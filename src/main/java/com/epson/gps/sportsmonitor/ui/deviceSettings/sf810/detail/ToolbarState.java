package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

/**
 * States of ViewToolbarListEdit.mode, numbered from 1 as updateToolbar indexes them at mode - 1.
 * The list switched off (only the first item shown), the list on with nothing checked, then one
 * checked item at the top, bottom or between, and several checked items.
 */
final class ToolbarState {
    static final int INITIAL = 1;
    static final int DISABLED = 1;
    static final int HIDDEN = 1;
    static final int STATE_A = 1;
    static final int EDIT = 1;
    static final int SINGLE = 1;

    static final int IDLE = 2;
    static final int NORMAL = 2;
    static final int ENABLED = 2;
    static final int STATE_B = 2;
    static final int BROWSE = 2;
    static final int CIRCULAR = 2;

    static final int FIRST = 3;
    static final int FIRST_SELECTED = 3;
    static final int FIRST_CHECKED = 3;

    static final int LAST = 4;
    static final int LAST_SELECTED = 4;
    static final int LAST_CHECKED = 4;

    static final int MIDDLE = 5;
    static final int MIDDLE_SELECTED = 5;
    static final int MIDDLE_CHECKED = 5;

    static final int MULTIPLE = 6;
    static final int MULTI_SELECTED = 6;
    static final int MULTIPLE_CHECKED = 6;

    private ToolbarState() {
    }

    static int[] values() {
        return new int[] {1, 2, 3, 4, 5, 6};
    }
}

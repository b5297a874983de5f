package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

/**
 * Modes of the list-edit toolbar (ViewToolbarListEdit.mode); values start at 1, in the order of
 * DetailViewStateSwitchMap.
 */
public final class DetailViewState {
    public static final int DEFAULT = 1;
    public static final int SELECT = 2;
    public static final int EDIT = 3;
    public static final int EDIT_MOVE = 4;
    public static final int EDIT_NO_CANCEL = 5;
    public static final int EDIT_NO_MOVE_CANCEL = 6;

    private static final int[] VALUES = {DEFAULT, SELECT, EDIT, EDIT_MOVE, EDIT_NO_CANCEL, EDIT_NO_MOVE_CANCEL};

    public static int[] values() {
        return VALUES.clone();
    }

    private DetailViewState() {
    }
}

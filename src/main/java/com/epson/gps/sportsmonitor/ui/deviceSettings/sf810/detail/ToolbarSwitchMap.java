package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

/**
 * Switch cases of ViewToolbarListEdit.updateToolbar, indexed by mode - 1: each ToolbarState
 * selects the case of the same number.
 */
final class ToolbarSwitchMap {
    static final int[] modeCases = new int[ToolbarState.values().length];

    static {
        modeCases[ToolbarState.HIDDEN - 1] = 1;
        modeCases[ToolbarState.NORMAL - 1] = 2;
        modeCases[ToolbarState.FIRST - 1] = 3;
        modeCases[ToolbarState.LAST - 1] = 4;
        modeCases[ToolbarState.MIDDLE - 1] = 5;
        modeCases[ToolbarState.MULTIPLE - 1] = 6;
    }
}

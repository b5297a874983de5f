/*
 * Callbacks a list editor offers: an editability check plus add, delete, move and save actions.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

public interface ListEditActions {
    boolean isEditable();
    void onAdd();
    void onDelete();
    void onMoveUp();
    void onMoveDown();
    void onSave();
}

/*
 * Operations that the list-edit toolbar's buttons call; canSelectAll decides whether the
 * select-all button appears in SELECT mode.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

/**
 * Callbacks from {@link ViewToolbarListEdit}.
 */
public interface ToolbarActions {

 public abstract void onSelectAll();

 public abstract void onDeleteSelected();

 public abstract void onMoveDown();

 public abstract void onClearSelection();

 public abstract void onConfirm();

 public abstract boolean canSelectAll();
}

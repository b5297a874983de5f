/*
 * Translates each DetailViewState value into the case number that refreshButtons switches on,
 * storing a state of value n at index n - 1.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

/**
 * Maps each {@link DetailViewState} value to its case in {@link ViewToolbarListEdit#refreshButtons()}.
 */
final class DetailViewStateSwitchMap {
 static final int[] modeCases = new int[DetailViewState.values().length];

 static {
  try {
   // Each assignment has its own try, so a NoSuchFieldError for one constant leaves its entry at
   // 0, which refreshButtons handles as its default case.
   modeCases[DetailViewState.DEFAULT - 1] = 1;
  } catch (NoSuchFieldError e) {}
  try {
   modeCases[DetailViewState.SELECT - 1] = 2;
  } catch (NoSuchFieldError e) {}
  try {
   modeCases[DetailViewState.EDIT - 1] = 3;
  } catch (NoSuchFieldError e) {}
  try {
   modeCases[DetailViewState.EDIT_MOVE - 1] = 4;
  } catch (NoSuchFieldError e) {}
  try {
   modeCases[DetailViewState.EDIT_NO_CANCEL - 1] = 5;
  } catch (NoSuchFieldError e) {}
  try {
   modeCases[DetailViewState.EDIT_NO_MOVE_CANCEL - 1] = 6;
  } catch (NoSuchFieldError e) {}
 }
}

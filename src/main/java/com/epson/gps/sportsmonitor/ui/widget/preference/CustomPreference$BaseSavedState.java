package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/** Preferenceの状態保持のためのベースクラス。
 * @see android.view.AbsSavedState
 *
 */
public class CustomPreference$BaseSavedState extends AbsSavedState {

  /**
   * Parcelable requires this; it rebuilds instances through the Parcel constructor.
   */
  public static final Parcelable.Creator<CustomPreference$BaseSavedState> CREATOR
          = new CustomPreference$BaseSavedState$1();

  /**
   * Constructor called from {@link #CREATOR}
   */
  public CustomPreference$BaseSavedState(Parcel source) {
      // AbsSavedState reads the superclass state back from the parcel.
      super(source);
  }

  /**
   * Constructor called by derived classes when creating their SavedState objects
   * 
   * @param superState The state of the superclass of this view
   */
  public CustomPreference$BaseSavedState(Parcelable superState) {
      // AbsSavedState rejects a null superState.
      super(superState);
  }

 }

package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.data.interval.FlagState;

// Maps the int-based interval state constants to the case numbers used by IntervalSettingFragment.
final class IntervalSwitchMaps {
   /**
    * Indexed by state - 1; slots left at 0 fall to each switch's default branch.
    */
   static final int[] STATE = new int[FlagState.values().length];

   static {
      STATE[FlagState.WALKING - 1] = 1;
      STATE[FlagState.RUNNING - 1] = 2;
      STATE[FlagState.NONE - 1] = 3;
   }
}

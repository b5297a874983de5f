package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.data.interval.FlagState;
import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;

// Maps the int-based interval state constants to the case numbers used by IntervalSettingFragment.
final class IntervalSwitchMaps {
   /**
    * Indexed by state - 1; slots left at 0 fall to each switch's default branch.
    */
   static final int[] STATE = new int[FlagState.values().length];
   static final int[] REPEAT_MODE = new int[RepeatMode.values().length];
   static final int[] PROGRAM_MODE = new int[ProgramMode.values().length];
   static final int[] DISTANCE_UNIT = new int[Mode.values().length];

   static {
      STATE[FlagState.WALKING - 1] = 1;
      STATE[FlagState.RUNNING - 1] = 2;
      STATE[FlagState.NONE - 1] = 3;
      REPEAT_MODE[RepeatMode.VALUE - 1] = 1;
      REPEAT_MODE[RepeatMode.INTERVAL - 1] = 2;
      PROGRAM_MODE[ProgramMode.SECONDARY - 1] = 1;
      PROGRAM_MODE[ProgramMode.CHANNEL - 1] = 2;
      DISTANCE_UNIT[Mode.METRIC - 1] = 1;
      DISTANCE_UNIT[Mode.IMPERIAL - 1] = 2;
   }
}

/*
 * Static case tables for six int constant types, built once when the class loads; a switch reads
 * table[constant - 1] and branches on the number it finds.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.protocol.command.ColorOption;
import com.epson.gps.protocol.command.DuplexMode;
import com.epson.gps.protocol.command.Kind;
import com.epson.gps.protocol.command.PaperKind;
import com.epson.gps.protocol.command.Rate;

// Maps the int-based head and unit constants to the case numbers used by MeasurementSettingsFragment2.
final class MeasurementSwitchMaps {
   /**
    * Arrays are indexed by constant - 1; slots left at 0 fall to each switch's default branch.
    */
   static final int[] rateCases = new int[Rate.values().length];
   /**
    * ColorOption and DuplexMode both map ON to 1 and OFF to 2.
    */
   static final int[] colorOptionCases = new int[ColorOption.values().length];
   /**
    * METRIC 1 and IMPERIAL 2, the same as DISTANCE_UNIT in IntervalSwitchMaps.
    */
   static final int[] unitModeCases = new int[Mode.values().length];
   /**
    * Shifted by one: OFF takes case 1, so FIRST, SECOND and THIRD take cases 2, 3 and 4.
    */
   static final int[] kindCases = new int[Kind.values().length];
   static final int[] paperKindCases = new int[PaperKind.values().length];
   static final int[] duplexModeCases = new int[DuplexMode.values().length];

   static {
      rateCases[Rate.TARGET - 1] = 1;
      rateCases[Rate.INTERVAL - 1] = 2;
      rateCases[Rate.LEVEL - 1] = 3;
      rateCases[Rate.TIME - 1] = 4;
      rateCases[Rate.DISTANCE - 1] = 5;
      // NONE takes the last case, 6, after TARGET through DISTANCE.
      rateCases[Rate.NONE - 1] = 6;
      colorOptionCases[ColorOption.ON - 1] = 1;
      colorOptionCases[ColorOption.OFF - 1] = 2;
      unitModeCases[Mode.METRIC - 1] = 1;
      unitModeCases[Mode.IMPERIAL - 1] = 2;
      kindCases[Kind.OFF - 1] = 1;
      kindCases[Kind.FIRST - 1] = 2;
      kindCases[Kind.SECOND - 1] = 3;
      kindCases[Kind.THIRD - 1] = 4;
      paperKindCases[PaperKind.FIRST - 1] = 1;
      paperKindCases[PaperKind.SECOND - 1] = 2;
      paperKindCases[PaperKind.THIRD - 1] = 3;
      duplexModeCases[DuplexMode.ON - 1] = 1;
      duplexModeCases[DuplexMode.OFF - 1] = 2;
   }
}

/*
 * Builds three lookup tables, each indexed by a constant minus 1, that turn SettingMode, Mode and
 * State values into small case numbers for switch statements. Slots that are never set stay 0 and
 * reach the default branches. Each store sits in its own try block, so a constant missing at
 * runtime leaves only that slot unset.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.a.d.packet.State;
import com.epson.gps.a.d.packet.SettingMode;

// Maps the int-based setting, unit and pace constants to the case numbers used by TargetPaceFragment2.
final class TargetPaceSwitchMaps {
   /**
    * Sized by the number of SettingMode values, which assumes the constants run from 1 up to that
    * count.
    */
   static final int[] settingModes = new int[SettingMode.values().length];
   static final int[] modes;
   static final int[] paceStates;

   static {
      try {
         settingModes[SettingMode.TIME - 1] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         settingModes[SettingMode.DISTANCE - 1] = 2;
      } catch (NoSuchFieldError e) {
      }
      modes = new int[Mode.values().length];
      try {
         modes[Mode.FIRST - 1] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         modes[Mode.SECOND - 1] = 2;
      } catch (NoSuchFieldError e) {
      }
      // ZERO maps to 1, ONE to 2 and INVALID to 3.
      paceStates = new int[State.values().length];
      try {
         paceStates[State.ZERO - 1] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         paceStates[State.ONE - 1] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         paceStates[State.INVALID - 1] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}

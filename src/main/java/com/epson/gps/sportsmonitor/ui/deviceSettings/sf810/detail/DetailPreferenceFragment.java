/*
 * Connects an XML preference screen to the settings held in the host activity's device model,
 * reading values into the preferences and writing user changes back. onCreate loads the screen,
 * flattens its categories and gives every leaf preference a shared change listener. Each time a
 * preference attaches, updatePreference fills its summary, text color mode and stored default from
 * the model. When a value changes, applyPreferenceChange writes it back into the model and
 * refreshes the preferences that depend on it. Through every updater, the int flag is 0 for the
 * first attach, which seeds defaultValue, and 1 for a refresh after a change.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.TimeOffsetOptions;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.DatePicker;

import com.epson.gps.common.support.IntegerHeadList;
import com.epson.gps.common.support.ResourceUtils;
import com.epson.gps.data.SettingKey;
import com.epson.gps.config.SettingsGain;
import com.epson.gps.config.SettingsMode;
import com.epson.gps.clock.format.Source;
import com.epson.gps.clock.format.State;
import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.clock.format.Enable;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.clock.format.Option;
import com.epson.gps.clock.format.WatchSettings;
import com.epson.gps.clock.format.Switch2;
import com.epson.gps.clock.format.Level;
import com.epson.gps.clock.format.Interval;
import com.epson.gps.clock.format.Filter;
import com.epson.gps.device.mode.ModeOption;
import com.epson.gps.config2.PageEntry;
import com.epson.gps.config2.FixMode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.SettingsValidator;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomCheckBoxPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDatePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * State lives outside the fragment: every updater reads and writes host.deviceModel, so the host
 * must hold a loaded model before any preference attaches.
 */
public final class DetailPreferenceFragment extends BasePreferenceFragment {

  /**
   * One listener instance is shared by all leaf preferences; attachListeners assigns it.
   */
  private final PreferenceChangeListener changeListener = new PreferenceChangeListener(this) ;

  /**
   * Holds the device model and the lists this fragment fills in onCreate.
   */
  final DeviceSettingsActivity host ;

  public DetailPreferenceFragment(final DeviceSettingsActivity host) {
    super() ;
    this.host = host ;
  }

  /**
   * Static entry point for refreshing one preference; it passes flag 1, so the preference's
   * defaultValue is never overwritten from here.
   */
  static void refreshPreference(final DetailPreferenceFragment fragment, final CustomPreference preference) {
    fragment.updatePreference(1, preference) ;
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState) ;

    // Replaced on each onCreate so that re-creating the fragment does not keep stale preference
    // objects from an earlier screen.
    host.preferences2 = new ArrayList<>() ;
    // Each row pairs a preference key with its display label; filterSupported reduces the table
    // before updateListSummary hands it to the alarm device list as its entries.
    host.primaryFieldIds =
      DeviceSettingsActivity.filterSupported(new int[][]{
        {R.string.key_dev_system_alarm_device_buzzer, R.string.STR_11_01_05_01_00},
        {R.string.key_dev_system_alarm_device_vibe, R.string.STR_11_01_05_01_01},
        {R.string.key_dev_system_alarm_device_buzzer_and_vibe, R.string.STR_11_01_05_01_02}
      }) ;
    // Same {key, label} layout, used by updateLanguageList as the entries of the activity list.
    host.secondaryFieldIds =
      DeviceSettingsActivity.filterSupported(new int[][]{
        {R.string.key_dev_measure_activity_run, R.string.STR_12_01_01_01_00},
        {R.string.key_dev_measure_activity_walk, R.string.STR_12_01_01_01_01},
        {R.string.key_dev_measure_activity_bike, R.string.STR_12_01_01_01_02}
      }) ;

    setPreferencesFromResource(R.xml.sf810_detail_settings) ;

    // Only top-level items are counted here; attachListeners descends into categories itself.
    final int size = preferenceManager.preferenceScreen.getPreferenceCount() ;
    for (int i = 0 ; i < size ; i++) {
      final CustomPreference preference = preferenceManager.preferenceScreen.getPreference(i) ;
      attachListeners(preference) ;
    }
  }

  /**
   * Walks categories depth first, so preferences2 receives the leaves in screen order; categories
   * themselves get no listener and are never added.
   */
  private void attachListeners(final CustomPreference preference) {
    if (preference instanceof CustomPreferenceCategory) {
      final CustomPreferenceCategory category = (CustomPreferenceCategory)preference ;
      for (int i = 0 ; i < category.getPreferenceCount() ; i++) {
        attachListeners(category.getPreference(i)) ;
      }
    } else {
      preference.changeListener = changeListener ;
      host.preferences2.add(preference) ;
    }
  }

  /**
   * Turning a checkbox on calls showWarning and consumes the event by returning true without
   * reaching the superclass; turning it off takes the superclass path.
   */
  @Override
  public final boolean onPreferenceCheckedChanged(final CustomPreference preference, final boolean checked) {
    if (checked) {
      showWarning(preference) ;
      return true ;
    }
    return super.onPreferenceCheckedChanged(preference, checked) ;
  }

  /**
   * Runs the superclass attach first, then fills the preference from the model with flag 0 so that
   * its default is seeded.
   */
  @Override
  public final void onPreferenceAttached(final CustomPreference preference) {
    super.onPreferenceAttached(preference) ;

    updatePreference(0, preference) ;
  }

  /**
   * Dispatches on the preference's key resource id; a key without a case, and the keys routed to
   * resetPreferenceState, only get their text color reset.
   */
  private void updatePreference(final int defaults, final CustomPreference preference) {
    switch (preference.keyResId) {
      default:
        return ;
      case R.string.key_dev_measure_activity:
        updateLanguageList(defaults, preference) ;
        return ;
      case R.string.key_dev_measure_atlap:
        resetPreferenceState(preference) ;
        return ;
      case R.string.key_dev_measure_autopause:
        updateButtonSwitch(defaults, preference) ;
        return ;
      case R.string.key_dev_measure_hrmonitor:
        resetPreferenceState(preference) ;
        return ;
      case R.string.key_dev_measure_interval:
        resetPreferenceState(preference) ;
        return ;
      case R.string.key_dev_measure_screen_setting:
        resetPreferenceState(preference) ;
        return ;
      case R.string.key_dev_measure_tap_setting:
        updateCustomFunction(defaults, preference) ;
        return ;
      case R.string.key_dev_measure_targetpace:
        resetPreferenceState(preference) ;
        return ;
      case R.string.key_dev_measure_waypoint:
        resetPreferenceState(preference) ;
        return ;
      case R.string.key_dev_system_alarm:
        updateAlertSwitch(defaults, preference) ;
        return ;
      case R.string.key_dev_system_alarm_device:
        updateListSummary(defaults, preference) ;
        return ;
      case R.string.key_dev_system_alarm_time:
        updateValueSummary(defaults, preference) ;
        return ;
      case R.string.key_dev_system_autolight:
        updateVibration(defaults, preference) ;
        return ;
      case R.string.key_dev_system_autosleep:
        updateGpsMode(defaults, preference) ;
        return ;
      case R.string.key_dev_system_clock:
        updateClockFormat(defaults, preference) ;
        return ;
      case R.string.key_dev_system_contrast:
        updateChoiceSummary(defaults, preference) ;
        return ;
      case R.string.key_dev_system_date_format:
        updateSizeSummary(defaults, preference) ;
        return ;
      case R.string.key_dev_system_dist_unit:
        updateUnitPreference(defaults, preference) ;
        return ;
      case R.string.key_dev_system_invert_disp:
        updateDataDisplay(defaults, preference) ;
        return ;
      case R.string.key_dev_system_keytones:
        updateSoundMode(defaults, preference) ;
        return ;
      case R.string.key_dev_system_summertime:
        updateOptionToggle(defaults, preference) ;
        return ;
      case R.string.key_dev_system_timezone_time:
        updateNameSummary(defaults, preference) ;
        return ;
      case R.string.key_dev_system_timezone_way:
        updateDistanceUnit(defaults, preference) ;
        return ;
      case R.string.key_dev_user_dob:
        updateDatePreference(defaults, preference) ;
        return ;
      case R.string.key_dev_user_height:
        // Passing -1 as previous makes the picker update for any display format other than -1.
        updateHeightPicker(-1, defaults, preference) ;
        return ;
      case R.string.key_dev_user_hrzone1:
        // The last argument is the zero-based slot in deviceRecord.getEntries(); hrzone1 to
        // hrzone5 map to slots 0 to 4, matching saveRangeValues in applyPreferenceChange.
        updateIndexedRange(defaults, preference, 0) ;
        return ;
      case R.string.key_dev_user_hrzone2:
        updateIndexedRange(defaults, preference, 1) ;
        return ;
      case R.string.key_dev_user_hrzone3:
        updateIndexedRange(defaults, preference, 2) ;
        return ;
      case R.string.key_dev_user_hrzone4:
        updateIndexedRange(defaults, preference, 3) ;
        return ;
      case R.string.key_dev_user_hrzone5:
        updateIndexedRange(defaults, preference, 4) ;
        return ;
      case R.string.key_dev_user_sex:
        updateModeSummary(defaults, preference) ;
        return ;
      case R.string.key_dev_user_weight:
        updateStepLengthPicker(-1, defaults, preference) ;
        return ;
    }
  }

  /**
   * A configuration change can alter the locale's date format, so the birth-date summary is
   * re-formatted with flag 1, leaving its stored Date untouched.
   */
  @Override
  public final void onPreferenceConfigurationChanged(final CustomPreference preference, final Configuration newConfig) {
    super.onPreferenceConfigurationChanged(preference, newConfig) ;

    final CustomPreference p = findPreferenceByResId(R.string.key_dev_user_dob) ;
    updateDatePreference(1, p) ;
  }

  /**
   * previous is the display format the picker was last built for; the range, label, value and
   * summary are rebuilt only when it differs from the current format.
   */
  private void updateHeightPicker(final int previous, int defValue, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    final CustomNumberPickerDialogPreference p = (CustomNumberPickerDialogPreference)preference ;

    // Fallback used when the format is neither METRIC nor IMPERIAL: the switch leaves it at 170,
    // and on first attach 170 becomes the default.
    int value = 170 ;
    int format = host.deviceModel.watchSettings.displayFormat ;
    // 単位系が前回と異なる場合のみ更新する
    if (previous != format) {
      switch (format) {
        case Mode.METRIC:
          // METRIC reads the low limit stored under the barometer key and bounds the picker to
          // 100..280; IMPERIAL reads the GPS key and uses 36..112. For example, a stored 175 in
          // METRIC gives the summary 175 followed by the STR_00_03_04_00 label.
          value = host.deviceModel.deviceRecord.getLowLimit(SettingKey.KEY_ALTITUDE_BAROMETER) ;
          p.setValueLabelResId(R.string.STR_00_03_04_00) ;
          p.setRange(100, 280) ;
          p.setSummaryText(value + getString(R.string.STR_00_03_04_00)) ;
          p.setValue(value) ;
          break;
        case Mode.IMPERIAL:
          value = host.deviceModel.deviceRecord.getLowLimit(SettingKey.KEY_ALTITUDE_GPS) ;
          p.setValueLabelResId(R.string.STR_00_03_04_01) ;
          p.setRange(36, 112) ;
          p.setSummaryText(value + getString(R.string.STR_00_03_04_01)) ;
          p.setValue(value) ;
          break ;
        default:
          break ;
      }
      // Only the first attach records the value as the default; refreshes leave the stored default
      // alone.
      if (defValue == 0) {
        preference.defaultValue = value ;
      }
    }
  }

  /**
   * Mirrors updateHeightPicker but uses the high limits and the ranges 10..750 for METRIC and
   * 22..1700 for IMPERIAL, falling back to 60 for any other format.
   */
  final void updateStepLengthPicker(final int previous, int defValue, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    final CustomNumberPickerDialogPreference p = (CustomNumberPickerDialogPreference)preference ;

    int value = 60 ;
    int format = host.deviceModel.watchSettings.displayFormat ;
    // 単位系が前回と異なる場合のみ更新する
    if (previous != format) {
      switch (format) {
        case Mode.METRIC:
          value = host.deviceModel.deviceRecord.getHighLimit(SettingKey.KEY_ALTITUDE_BAROMETER) ;
          p.setValueLabelResId(R.string.STR_00_03_05_00) ;
          p.setRange(10, 750) ;
          p.setValue(value) ;
          preference.setSummaryText(value + getString(R.string.STR_00_03_05_00)) ;
          break ;
        case Mode.IMPERIAL:
          value = host.deviceModel.deviceRecord.getHighLimit(SettingKey.KEY_ALTITUDE_GPS) ;
          p.setValueLabelResId(R.string.STR_00_03_05_01) ;
          p.setRange(22, 1700) ;
          p.setValue(value) ;
          preference.setSummaryText(value + getString(R.string.STR_00_03_05_01)) ;
          break ;
        default:
          break ;
      }
      if (defValue == 0) {
        preference.defaultValue = value ;
      }
    }
  }

  /**
   * Shows the birth date stored in deviceRecord as a locale-formatted date; on first attach it
   * also stores that Date as the default and bounds the dialog's picker.
   */
  final void updateDatePreference(int defValue, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    final Calendar date = Calendar.getInstance() ;

    // deviceRecord.month is one-based while Calendar months are zero-based, hence the -1: a stored
    // month 3 becomes Calendar index 2. Time and milliseconds are zeroed so the Date is exactly
    // midnight.
    date.set(host.deviceModel.deviceRecord.year, host.deviceModel.deviceRecord.month - 1, host.deviceModel.deviceRecord.day, 0, 0, 0) ;
    date.set(Calendar.MILLISECOND, 0) ;
    final Date value = date.getTime() ;
    // The platform's locale-aware short date format, so the summary order follows the user's
    // settings and can change with configuration.
    java.text.DateFormat sdf = android.text.format.DateFormat.getDateFormat(getActivity()) ;
    final String summary = sdf.format(value) ;
    preference.setSummaryText(summary) ;
    if (defValue == 0) {
      preference.defaultValue = value ;
      final Calendar minCal = Calendar.getInstance() ;
      final Calendar maxCal = Calendar.getInstance() ;
      // Calendar months here are zero-based, so 0 and 11 are the first and last months of the two
      // boundary years.
      minCal.set(1910, 0, 1, 0, 0, 0) ;
      maxCal.set(2030, 11, 31, 0, 0, 0) ;
      final CustomDatePickerDialogPreference p = (CustomDatePickerDialogPreference)preference ;
      DatePicker dp = p.datePicker ;
      dp.setMinDate(minCal.getTimeInMillis()) ;
      dp.setMaxDate(maxCal.getTimeInMillis()) ;
    }
  }

  /**
   * Shows the label for deviceRecord.mode; a mode without a label leaves the summary and the
   * default unchanged.
   */
  final void updateModeSummary(int defValue, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    int id = -1 ;
    switch (host.deviceModel.deviceRecord.mode) {
      case FixMode.MODEL_A410:   id = R.string.STR_10_01_01_01_00 ; break ;
      case FixMode.MODEL_A430:   id = R.string.STR_10_01_01_01_01 ; break ;
      default:            break ;
    }
    if (id != -1) {
      preference.setSummary(id) ;
      if (defValue == 0) {
        preference.defaultValue = id ;
      }
    }
  }

  /**
   * Shows the range stored in entry slot index as end value, separator and start value; for
   * example endValue 150 and startValue 120 give "150", the STR_00_02_02 text, then "120".
   */
  private void updateIndexedRange(final int defaults, final CustomPreference preference, int index) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    final PageEntry pageEntry = host.deviceModel.deviceRecord.getEntries().get(index) ;
    final int max = pageEntry.endValue ;
    final int min = pageEntry.startValue ;
    preference.setSummaryText(String.format("%1$d %3$s %2$d", max, min, getString(R.string.STR_00_02_02))) ;
    if (defaults == 0) {
      // The order {max, min} is the contract that saveRangeValues depends on: element 0 goes back
      // to endValue and element 1 to startValue.
      preference.defaultValue = new int[]{max, min} ;
      // リスナ設定
      final CustomNumberRangePickerDialogPreference p = (CustomNumberRangePickerDialogPreference)preference ;
      // The picker listeners are installed only on first attach, so later refreshes do not replace
      // them.
      p.startListener = new MaxPickerChangeListener(this, p) ;
      p.endListener = new MinPickerChangeListener(this, p) ;
      p.positiveClickListener = new RangeDialogButtonListener(this, p) ;
    }
  }

  /**
   * Maps the display format to its unit label; a format outside METRIC and IMPERIAL leaves the
   * summary untouched.
   */
  final void updateUnitPreference(int defaults, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    int id = -1 ;
    switch (host.deviceModel.watchSettings.displayFormat) {
      case Mode.METRIC:
        id = R.string.STR_00_03_01_00 ;
        break;
      case Mode.IMPERIAL:
        id = R.string.STR_00_03_01_01 ;
        break ;
      default:
        break ;
    }
    if (id != -1) {
      preference.setSummary(id) ;
      if (defaults == 0) {
        preference.defaultValue = id ;
      }
    }
  }

  /**
   * Maps hourFormat to the 12- or 24-hour label; applyPreferenceChange writes back through the
   * opposite mapping.
   */
  final void updateClockFormat(int defValue, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    int strId = -1 ;
    switch (host.deviceModel.watchSettings.hourFormat) {
      case HOUR12:
        strId = R.string.STR_11_01_02_01_00;
        break ;
      case HOUR24:
        strId = R.string.STR_11_01_02_01_01;
        break ;
      default:
        break ;
    }
    if (strId != -1) {
      preference.setSummary(strId) ;
      if (defValue == 0) {
        preference.defaultValue = strId ;
      }
    }
  }

  /**
   * Checkbox state only: on first attach, OFF maps to false, and both HALF_HOUR and ONE_HOUR map
   * to true, so the checkbox alone does not record which interval is in effect.
   */
  private void updateOptionToggle(int defaults, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    if (defaults == 0) {
      switch (host.deviceModel.watchSettings.updateInterval) {
        case Interval.OFF:
          preference.defaultValue = Boolean.FALSE ;
          break ;
        case Interval.HALF_HOUR:
          preference.defaultValue = Boolean.TRUE ;
          break ;
        case Interval.ONE_HOUR:
          preference.defaultValue = Boolean.TRUE ;
          break ;
        default:
          break ;
      }
    }
  }

  /**
   * On first attach the checkbox default follows distanceUnit: ON gives true, OFF gives false, any
   * other value leaves the default unset.
   */
  private void updateDistanceUnit(int defaults, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    if (defaults == 0) {
      switch (host.deviceModel.watchSettings.distanceUnit) {
        case Option.ON:
          preference.defaultValue = Boolean.TRUE ;
          break ;
        case Option.OFF:
          preference.defaultValue = Boolean.FALSE ;
          break ;
        default:
          break ;
      }
    }
  }

  /**
   * The time zone list depends on the distanceUnit checkbox: with ON the list switches to text
   * color mode 1 and its summary is written only on first attach; with OFF it uses mode 0 and the
   * summary is always refreshed.
   */
  final void updateNameSummary(int defaults, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    final int distUnit = host.deviceModel.watchSettings.distanceUnit ;
    final int offset = host.deviceModel.watchSettings.timeZoneOffset ;
    // Converts the stored offset into the label resource at the same position in the offsets list;
    // see findIndexLabel.
    final int resId = findIndexLabel(offset) ;
    final String name = getString(resId) ;
    switch (distUnit) {
      case Option.ON:
        preference.setTextColorMode(1) ;
        if (defaults == 0) {
          preference.setSummaryText(name) ;
          preference.defaultValue = resId ;
        }
        break ;
      case Option.OFF:
        preference.setTextColorMode(0) ;
        preference.setSummaryText(name) ;
        if (defaults == 0) {
          preference.defaultValue = resId ;
        }
        break ;
      // An unknown distanceUnit only switches to color mode 1 and touches neither the summary nor
      // the default.
      default:
        preference.setTextColorMode(1) ;
        break ;
    }
  }

  /**
   * Two-way mapping from autoLight: CODE_0 gives the first label and CODE_1 the second.
   */
  final void updateSizeSummary(int defValue, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    int id = -1 ;
    switch (host.deviceModel.watchSettings.autoLight) {
      case State.CODE_0:
        id = R.string.STR_11_01_03_01_00;
        break ;
      case State.CODE_1:
        id = R.string.STR_11_01_03_01_01;
        break ;
      default:
        break ;
    }
    if (id != -1) {
      preference.setSummary(id) ;
      if (defValue == 0) {
        preference.defaultValue = id ;
      }
    }
  }

  /**
   * On first attach, dataDisplay ON seeds true and OFF seeds false; refreshes only reset the
   * color.
   */
  private void updateDataDisplay(int defaults, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0);

    if (defaults == 0) {
      switch (host.deviceModel.watchSettings.dataDisplay) {
        case Enable.ON:
          preference.defaultValue = Boolean.TRUE ;
          break ;
        case Enable.OFF:
          preference.defaultValue = Boolean.FALSE ;
          break ;
        default:
          break ;
      }
    }
  }

  /**
   * Looks up the summary label by using the contrast value directly as an index into choices.
   */
  final void updateChoiceSummary(int defValue, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0);

    // Index 0 holds -1 so that contrast values 1..7 line up with labels 00..06; for example,
    // contrast 3 gives STR_11_01_04_01_02.
    final int[] choices =
      new int[] {
        -1,
        R.string.STR_11_01_04_01_00,
        R.string.STR_11_01_04_01_01,
        R.string.STR_11_01_04_01_02,
        R.string.STR_11_01_04_01_03,
        R.string.STR_11_01_04_01_04,
        R.string.STR_11_01_04_01_05,
        R.string.STR_11_01_04_01_06
      } ;
    final int index = host.deviceModel.watchSettings.contrast ;
    final int value = choices[index] ;

    preference.setSummaryText(getString(value)) ;
    if (defValue == 0) {
      preference.defaultValue = value ;
    }
  }

  /**
   * On first attach, gpsMode ON seeds true and OFF seeds false.
   */
  private void updateGpsMode(int defaults, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0);

    if (defaults == 0) {
      switch (host.deviceModel.watchSettings.gpsMode) {
        case Switch2.ON:
          preference.defaultValue = Boolean.TRUE ;
          break ;
        case Switch2.OFF:
          preference.defaultValue = Boolean.FALSE ;
          break ;
        default:
          break ;
      }
    }
  }

  /**
   * On first attach, vibration ON seeds true and OFF seeds false.
   */
  private void updateVibration(int defaults, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    if (defaults == 0) {
      switch (host.deviceModel.watchSettings.vibration) {
        case Filter.ON:
          preference.defaultValue = Boolean.TRUE ;
          break ;
        case Filter.OFF:
          preference.defaultValue = Boolean.FALSE ;
          break ;
        default:
          break ;
      }
    }
  }

  /**
   * The alarm checkbox default is false only for CODE_0; CODE_1, CODE_2 and CODE_3 all give true.
   */
  private void updateAlertSwitch(int defaults, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    if (defaults == 0) {
      switch (host.deviceModel.watchSettings.alertMode) {
        case Source.CODE_0:
          preference.defaultValue = Boolean.FALSE ;
          break ;
        case Source.CODE_2:
        case Source.CODE_3:
        case Source.CODE_1:
          preference.defaultValue = Boolean.TRUE ;
          break ;
        default:
          break ;
      }
    }
  }

  /**
   * The alarm device list shares alertMode with the alarm checkbox: the entries are always reset
   * from primaryFieldIds, and the summary follows the mode.
   */
  final void updateListSummary(int defValue, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0);

    final int currentMode = host.deviceModel.watchSettings.alertMode ;
    final CustomListDialogPreference listPref = (CustomListDialogPreference) preference ;
    listPref.setEntriesResIds(host.primaryFieldIds) ;

    // R.string.STR_11_01_05_01_00 is both the COMPETITION label and the label shown for VALUE on
    // first attach.
    int id = R.string.STR_11_01_05_01_00 ;
    // CODE_0, the state the alarm checkbox writes when unchecked, switches to color mode 1; on
    // refresh it sets id to -1, leaving the last chosen device label in the summary. CODE_1 keeps
    // the initial label, and an unknown mode changes nothing.
    switch (currentMode) {
      case Source.CODE_0:
        preference.setTextColorMode(1) ;
        if (defValue != 0) {
          id = -1 ;
        }
        break ;
      case Source.CODE_2:
        id = R.string.STR_11_01_05_01_01 ;
        break ;
      case Source.CODE_3:
        id = R.string.STR_11_01_05_01_02 ;
        break ;
      case Source.CODE_1:
        break ;
      default:
        id = -1 ;
        break ;
    }
    if (id != -1) {
      preference.setSummary(id) ;
      if (defValue == 0) {
        preference.defaultValue = id ;
      }
    }
  }

  /**
   * Shows watchSettings.brightness followed by the STR_00_03_02 unit; which branch runs depends on
   * alertMode, as in updateListSummary.
   */
  final void updateValueSummary(int defaults, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    final int currentValue = host.deviceModel.watchSettings.brightness ;
    final int currentMode = host.deviceModel.watchSettings.alertMode ;

    switch (currentMode) {
      // With CODE_0 the summary and default are written only on first attach, so later changes
      // leave them as they were.
      case Source.CODE_0:
        preference.setTextColorMode(1) ;
        if (defaults == 0) {
          preference.setSummaryText(String.valueOf(currentValue) + getString(R.string.STR_00_03_02)) ;
          preference.defaultValue = currentValue ;
        }
        break ;
      case Source.CODE_2:
      case Source.CODE_3:
      case Source.CODE_1:
        preference.setTextColorMode(0) ;
        preference.setSummaryText(String.valueOf(currentValue) + getString(R.string.STR_00_03_02)) ;
        // On a refresh the picker's own value is resynced to the model, because the alarm checkbox
        // can trigger this update too.
        if (defaults == 0) {
          preference.defaultValue = currentValue ;
        } else {
          ((CustomNumberPickerDialogPreference) preference).setValue(currentValue) ;
        }
        break ;
      default:
        break ;
    }
  }

  /**
   * On first attach, soundMode ON seeds true and OFF seeds false.
   */
  private void updateSoundMode(int defaults, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0);

    if (defaults == 0) {
      switch (host.deviceModel.watchSettings.soundMode) {
        case Level.ON:
          preference.defaultValue = Boolean.TRUE ;
          break ;
        case Level.OFF:
          preference.defaultValue = Boolean.FALSE ;
          break ;
        default:
          break ;
      }
    }
  }

  /**
   * Reads screenSettings rather than watchSettings: gain GAIN_A seeds true and GAIN_B seeds false.
   */
  private void updateButtonSwitch(int defaults, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0);

    if (defaults == 0) {
      switch (host.deviceModel.screenSettings.gain) {
        case SettingsGain.GAIN_A:
          preference.defaultValue = Boolean.TRUE ;
          break ;
        case SettingsGain.GAIN_B:
          preference.defaultValue = Boolean.FALSE ;
          break ;
        default:
          break ;
      }
    }
  }

  /**
   * Maps the four screenSettings modes to four labels; applyPreferenceChange uses the reverse
   * mapping for key_dev_measure_tap_setting.
   */
  final void updateCustomFunction(int defValue, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    int id = -1 ;
    switch (host.deviceModel.screenSettings.mode) {
      case SettingsMode.MODE_A:
        id = R.string.STR_12_01_05_01_00 ;
        break ;
      case SettingsMode.MODE_B:
        id = R.string.STR_12_01_05_01_01 ;
        break ;
      case SettingsMode.MODE_C:
        id = R.string.STR_12_01_05_01_02 ;
        break ;
      case SettingsMode.MODE_D:
        id = R.string.STR_12_01_05_01_03 ;
        break ;
      default:
        break ;
    }
    if (id != -1) {
      preference.setSummary(id) ;
      if (defValue == 0) {
        preference.defaultValue = id ;
      }
    }
  }

  /**
   * Despite its name, it reads modeSetting.mode and fills the activity list from
   * secondaryFieldIds; VALUE_0..2 map to labels 00..02.
   */
  final void updateLanguageList(int defValue, final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0) ;

    final int currentLang = host.deviceModel.modeSetting.mode ;
    final CustomListDialogPreference listPref = (CustomListDialogPreference) preference ;
    // The entries are reset on every call, on refresh as well as on first attach.
    listPref.setEntriesResIds(host.secondaryFieldIds) ;

    int id = -1 ;
    switch (currentLang) {
      case ModeOption.VALUE_0:
        id = R.string.STR_12_01_01_01_00 ;
        break ;
      case ModeOption.VALUE_1:
        id = R.string.STR_12_01_01_01_01 ;
        break ;
      case ModeOption.VALUE_2:
        id = R.string.STR_12_01_01_01_02 ;
        break ;
      default:
        break ;
    }
    if (id != -1) {
      preference.setSummary(id) ;
      if (defValue == 0) {
        preference.defaultValue = id ;
      }
    }
  }

  /**
   * Used for preferences without model data here; it only restores color mode 0 once isAvailable
   * passes.
   */
  private void resetPreferenceState(final CustomPreference preference) {
    if (!isAvailable(preference)) { return ; }

    preference.setTextColorMode(0);
  }

  /**
   * Copies the picker's pair back into the entry at slot; values[0] was the max and values[1] the
   * min, following the {max, min} order set in updateIndexedRange.
   */
  final void saveRangeValues(int slot, final CustomPreference preference) {
    int[] values = (int[])((CustomNumberRangePickerDialogPreference) preference).getDefaultValue() ;
    final PageEntry currentPage = host.deviceModel.deviceRecord.getEntries().get(slot) ;
    currentPage.setEndValue(values[0]) ;
    currentPage.setStartValue(values[1]) ;
  }

  /**
   * Returns the label resource id paired with the given offset, or -1 when no option matches.
   */
  private int findIndexLabel(int offset) {
    final IntegerHeadList timeZones = TimeOffsetOptions.createTimeOffsetOptions() ;
    int index = -1 ;
    // The loop does not stop at a match, so if an offset appears twice the last position wins.
    for (int i = 0 ; i < timeZones.size() ; i++) {
      if (timeZones.get(i) == offset) {
        index = i ;
      }
    }
    if (index != -1) {
      // Relies on R.array.time_zone_offset_ids being in the same order as the options from
      // TimeOffsetOptions.
      return ResourceUtils.resourceIdAt(R.array.time_zone_offset_ids, index, host.resources) ;
    }
    return -1 ;
  }

  // 変更されたプリファレンスの値を設定データへ反映する
  static void applyPreferenceChange(final DetailPreferenceFragment fragment, final CustomPreference preference) {
    // Keys that the device state does not support leave the model unchanged.
    if (!AppGlobals.deviceState.isSupported(preference.keyResId)) { return ; }

    // Captured before any branch runs, so the dist_unit case still has the previous display format
    // after it writes the new one.
    final int format = fragment.host.deviceModel.watchSettings.displayFormat ;
    switch (preference.keyResId) {
      case R.string.key_dev_measure_activity: {
        final CustomListDialogPreference listPref = (CustomListDialogPreference) preference ;
        switch ((Integer) listPref.getValue()) {
          case R.string.STR_12_01_01_01_00:
            fragment.host.deviceModel.modeSetting.setMode(ModeOption.VALUE_0) ;
            break ;
          case R.string.STR_12_01_01_01_01:
            fragment.host.deviceModel.modeSetting.setMode(ModeOption.VALUE_1) ;
            break ;
          case R.string.STR_12_01_01_01_02:
            fragment.host.deviceModel.modeSetting.setMode(ModeOption.VALUE_2) ;
            break ;
          default:
            break ;
        }
        // The refresh re-reads the model, so if the chosen label matched no case the summary still
        // shows the stored mode.
        fragment.updateLanguageList(1, listPref) ;
        return ;
      }
      case R.string.key_dev_measure_autopause:
        // Checkbox state is read through getDefaultValue; list preferences use getValue instead.
        if ((Boolean) ((CustomCheckBoxPreference) preference).getDefaultValue()) {
          fragment.host.deviceModel.screenSettings.gain = SettingsGain.GAIN_A ;
          return ;
        }
        fragment.host.deviceModel.screenSettings.gain = SettingsGain.GAIN_B ;
        return ;
      case R.string.key_dev_measure_tap_setting: {
        final CustomListDialogPreference listPref = (CustomListDialogPreference) preference ;
        switch ((Integer) listPref.getValue()) {
          case R.string.STR_12_01_05_01_00:
            fragment.host.deviceModel.screenSettings.mode = SettingsMode.MODE_A ;
            break ;
          case R.string.STR_12_01_05_01_01:
            fragment.host.deviceModel.screenSettings.mode = SettingsMode.MODE_B ;
            break ;
          case R.string.STR_12_01_05_01_02:
            fragment.host.deviceModel.screenSettings.mode = SettingsMode.MODE_C ;
            break ;
          case R.string.STR_12_01_05_01_03:
            fragment.host.deviceModel.screenSettings.mode = SettingsMode.MODE_D ;
            break ;
          default:
            break ;
        }
        fragment.updateCustomFunction(1, listPref) ;
        return ;
      }
      case R.string.key_dev_system_alarm:
        if ((Boolean) ((CustomCheckBoxPreference) preference).getDefaultValue()) {
          // CODE_1 is set first so that a device label with no case still leaves the alarm
          // enabled.
          fragment.host.deviceModel.watchSettings.setAlertMode(Source.CODE_1) ;
          // Reads the current value of the separate device list to choose which enabled mode to
          // store.
          switch ((Integer) fragment.findPreferenceByResId(R.string.key_dev_system_alarm_device).getValue()) {
            case R.string.STR_11_01_05_01_00:
              fragment.host.deviceModel.watchSettings.setAlertMode(Source.CODE_1) ;
              break ;
            case R.string.STR_11_01_05_01_01:
              fragment.host.deviceModel.watchSettings.setAlertMode(Source.CODE_2) ;
              break ;
            case R.string.STR_11_01_05_01_02:
              fragment.host.deviceModel.watchSettings.setAlertMode(Source.CODE_3) ;
              break ;
            default:
              break ;
          }
        } else {
          fragment.host.deviceModel.watchSettings.setAlertMode(Source.CODE_0) ;
        }
        // Both dependants are refreshed: the device list updates its summary and color, and the
        // time picker switches color mode and syncs its value.
        fragment.updateListSummary(1, fragment.findPreferenceByResId(R.string.key_dev_system_alarm_device)) ;
        fragment.updateValueSummary(1, fragment.findPreferenceByResId(R.string.key_dev_system_alarm_time)) ;
        return ;
      case R.string.key_dev_system_alarm_device:
        // Picking a device always stores one of the enabled modes CODE_1..3; an unmatched label
        // leaves alertMode unchanged.
        switch ((Integer) ((CustomListDialogPreference) preference).getValue()) {
          case R.string.STR_11_01_05_01_00:
            fragment.host.deviceModel.watchSettings.setAlertMode(Source.CODE_1) ;
            break ;
          case R.string.STR_11_01_05_01_01:
            fragment.host.deviceModel.watchSettings.setAlertMode(Source.CODE_2) ;
            break ;
          case R.string.STR_11_01_05_01_02:
            fragment.host.deviceModel.watchSettings.setAlertMode(Source.CODE_3) ;
            break ;
          default:
            break ;
        }
        fragment.updateListSummary(1, preference) ;
        return ;
      case R.string.key_dev_system_alarm_time: {
        final CustomNumberPickerDialogPreference pickerPref = (CustomNumberPickerDialogPreference) preference ;
        // The chosen number is stored through setBrightness, the same field updateValueSummary
        // shows for the alarm time.
        final int value = (Integer) pickerPref.getDefaultValue() ;
        fragment.host.deviceModel.watchSettings.setBrightness(value) ;
        fragment.updateValueSummary(1, pickerPref) ;
        return ;
      }
      case R.string.key_dev_system_autolight:
        if ((Boolean) ((CustomCheckBoxPreference) preference).getDefaultValue()) {
          fragment.host.deviceModel.watchSettings.vibration = Filter.ON ;
          return ;
        }
        fragment.host.deviceModel.watchSettings.vibration = Filter.OFF ;
        return ;
      case R.string.key_dev_system_autosleep:
        if ((Boolean) ((CustomCheckBoxPreference) preference).getDefaultValue()) {
          fragment.host.deviceModel.watchSettings.gpsMode = Switch2.ON ;
          return ;
        }
        fragment.host.deviceModel.watchSettings.gpsMode = Switch2.OFF ;
        return ;
      case R.string.key_dev_system_clock:
        // Any label other than R.string.STR_11_01_02_01_00 is treated as HOUR24.
        if (((Integer) ((CustomListDialogPreference) preference).getValue()).intValue() != R.string.STR_11_01_02_01_00) {
          fragment.host.deviceModel.watchSettings.hourFormat = ClockFormat.HOUR24 ;
        } else {
          fragment.host.deviceModel.watchSettings.hourFormat = ClockFormat.HOUR12 ;
        }
        fragment.updateClockFormat(1, preference) ;
        return ;
      case R.string.key_dev_system_contrast: {
        final CustomListDialogPreference listPref = (CustomListDialogPreference) preference ;
        final int value = (Integer) listPref.getValue() ;
        final WatchSettings settings = fragment.host.deviceModel.watchSettings ;
        int contrast ;
        // The reverse of the choices table in updateChoiceSummary: label 00..06 gives contrast
        // 1..7.
        switch (value) {
          case R.string.STR_11_01_04_01_00:
            contrast = 1 ;
            break ;
          case R.string.STR_11_01_04_01_01:
            contrast = 2 ;
            break ;
          case R.string.STR_11_01_04_01_02:
            contrast = 3 ;
            break ;
          case R.string.STR_11_01_04_01_03:
            contrast = 4 ;
            break ;
          case R.string.STR_11_01_04_01_04:
            contrast = 5 ;
            break ;
          case R.string.STR_11_01_04_01_05:
            contrast = 6 ;
            break ;
          case R.string.STR_11_01_04_01_06:
            contrast = 7 ;
            break ;
          default:
            // An unmatched label stores 4 rather than leaving the old contrast.
            contrast = 4 ;
            break ;
        }
        settings.setContrast(contrast) ;
        fragment.updateChoiceSummary(1, listPref) ;
        return ;
      }
      case R.string.key_dev_system_date_format: {
        final CustomListDialogPreference listPref = (CustomListDialogPreference) preference ;
        // Any label other than R.string.STR_11_01_03_01_00 is treated as ON_3HOURS.
        if (((Integer) listPref.getValue()).intValue() != R.string.STR_11_01_03_01_00) {
          fragment.host.deviceModel.watchSettings.autoLight = State.CODE_1 ;
        } else {
          fragment.host.deviceModel.watchSettings.autoLight = State.CODE_0 ;
        }
        fragment.updateSizeSummary(1, listPref) ;
        return ;
      }
      case R.string.key_dev_system_dist_unit:
        // Any label other than R.string.STR_00_03_01_01 is treated as SI_UNIT.
        if (((Integer) ((CustomListDialogPreference) preference).getValue()).intValue() != R.string.STR_00_03_01_01) {
          fragment.host.deviceModel.watchSettings.displayFormat = Mode.METRIC ;
        } else {
          fragment.host.deviceModel.watchSettings.displayFormat = Mode.IMPERIAL ;
        }
        fragment.updateUnitPreference(1, preference) ;
        // After the unit changes, the stored target ranges are passed with the new format to
        // SettingsValidator.clampTargetRange.
        SettingsValidator.clampTargetRange(fragment.host.deviceModel.deviceRecord,
            fragment.host.deviceModel.watchSettings.displayFormat) ;
        // Passing the old format as previous makes both pickers rebuild only if the unit actually
        // changed; reselecting the same unit leaves their ranges alone.
        fragment.updateHeightPicker(format, 1, fragment.findPreferenceByResId(R.string.key_dev_user_height)) ;
        fragment.updateStepLengthPicker(format, 1, fragment.findPreferenceByResId(R.string.key_dev_user_weight)) ;
        return ;
      case R.string.key_dev_system_invert_disp:
        if ((Boolean) ((CustomCheckBoxPreference) preference).getDefaultValue()) {
          fragment.host.deviceModel.watchSettings.dataDisplay = Enable.ON ;
          return ;
        }
        fragment.host.deviceModel.watchSettings.dataDisplay = Enable.OFF ;
        return ;
      case R.string.key_dev_system_keytones:
        if ((Boolean) ((CustomCheckBoxPreference) preference).getDefaultValue()) {
          fragment.host.deviceModel.watchSettings.soundMode = Level.ON ;
          return ;
        }
        fragment.host.deviceModel.watchSettings.soundMode = Level.OFF ;
        return ;
      case R.string.key_dev_system_summertime:
        if ((Boolean) ((CustomCheckBoxPreference) preference).getDefaultValue()) {
          // Checking the summertime box sets HALF_HOUR when the stored offset equals 630 and
          // ONE_HOUR for any other offset; unchecking sets OFF.
          if (fragment.host.deviceModel.watchSettings.timeZoneOffset == 630) {
            fragment.host.deviceModel.watchSettings.updateInterval = Interval.HALF_HOUR ;
            return ;
          }
          fragment.host.deviceModel.watchSettings.updateInterval = Interval.ONE_HOUR ;
          return ;
        }
        fragment.host.deviceModel.watchSettings.updateInterval = Interval.OFF ;
        return ;
      case R.string.key_dev_system_timezone_time: {
        final CustomListDialogPreference listPref = (CustomListDialogPreference) preference ;
        final int value = (Integer) listPref.getValue() ;
        // Reverses findIndexLabel: the label's position in R.array.time_zone_offset_ids indexes
        // the offsets list.
        final int offset = TimeOffsetOptions.createTimeOffsetOptions()
            .get(ResourceUtils.indexOfResourceId(R.array.time_zone_offset_ids, value, fragment.host.resources))
            .intValue() ;
        fragment.host.deviceModel.watchSettings.setTimeZoneOffset(offset) ;
        fragment.updateNameSummary(1, listPref) ;
        // When summertime is on, its interval is recalculated for the new offset with the same 630
        // rule as the summertime case; when it is OFF, it stays OFF.
        if (fragment.host.deviceModel.watchSettings.updateInterval != Interval.OFF) {
          if (fragment.host.deviceModel.watchSettings.timeZoneOffset == 630) {
            fragment.host.deviceModel.watchSettings.updateInterval = Interval.HALF_HOUR ;
            return ;
          }
          fragment.host.deviceModel.watchSettings.updateInterval = Interval.ONE_HOUR ;
          return ;
        }
        return ;
      }
      case R.string.key_dev_system_timezone_way:
        if ((Boolean) ((CustomCheckBoxPreference) preference).getDefaultValue()) {
          fragment.host.deviceModel.watchSettings.distanceUnit = Option.ON ;
        } else {
          fragment.host.deviceModel.watchSettings.distanceUnit = Option.OFF ;
        }
        // Refreshes the separate time zone list, whose color mode and summary depend on
        // distanceUnit.
        fragment.updateNameSummary(1, fragment.findPreferenceByResId(R.string.key_dev_system_timezone_time)) ;
        return ;
      case R.string.key_dev_user_dob: {
        final CustomDatePickerDialogPreference datePref = (CustomDatePickerDialogPreference) preference ;
        final Date date = (Date) datePref.getDefaultValue() ;
        final Calendar calendar = Calendar.getInstance() ;
        calendar.setTime(date) ;
        fragment.host.deviceModel.deviceRecord.setYear(calendar.get(Calendar.YEAR)) ;
        // Calendar.MONTH is zero-based and the record is one-based, so +1 reverses the -1 in
        // updateDatePreference.
        fragment.host.deviceModel.deviceRecord.setMonth(calendar.get(Calendar.MONTH) + 1) ;
        fragment.host.deviceModel.deviceRecord.setDay(calendar.get(Calendar.DAY_OF_MONTH)) ;
        fragment.updateDatePreference(1, datePref) ;
        return ;
      }
      case R.string.key_dev_user_height: {
        final CustomNumberPickerDialogPreference pickerPref = (CustomNumberPickerDialogPreference) preference ;
        final int value = (Integer) pickerPref.getDefaultValue() ;
        // The value is stored under the key for the format active before this change, the same key
        // updateHeightPicker read it from.
        switch (format) {
          case Mode.METRIC:
            fragment.host.deviceModel.deviceRecord.setLowLimit(SettingKey.KEY_ALTITUDE_BAROMETER, value) ;
            break ;
          case Mode.IMPERIAL:
            fragment.host.deviceModel.deviceRecord.setLowLimit(SettingKey.KEY_ALTITUDE_GPS, value) ;
            break ;
          default:
            break ;
        }
        // Rebuilds the picker with -1 so that its summary shows the value just stored.
        fragment.updateHeightPicker(-1, 1, pickerPref) ;
        return ;
      }
      case R.string.key_dev_user_hrzone1:
        // Stores the pair first and then refreshes from the entry, so the summary shows what the
        // model now holds.
        fragment.saveRangeValues(0, preference) ;
        fragment.updateIndexedRange(1, preference, 0) ;
        return ;
      case R.string.key_dev_user_hrzone2:
        fragment.saveRangeValues(1, preference) ;
        fragment.updateIndexedRange(1, preference, 1) ;
        return ;
      case R.string.key_dev_user_hrzone3:
        fragment.saveRangeValues(2, preference) ;
        fragment.updateIndexedRange(1, preference, 2) ;
        return ;
      case R.string.key_dev_user_hrzone4:
        fragment.saveRangeValues(3, preference) ;
        fragment.updateIndexedRange(1, preference, 3) ;
        return ;
      case R.string.key_dev_user_hrzone5:
        fragment.saveRangeValues(4, preference) ;
        fragment.updateIndexedRange(1, preference, 4) ;
        return ;
      case R.string.key_dev_user_sex: {
        final CustomListDialogPreference listPref = (CustomListDialogPreference) preference ;
        final int value = (Integer) listPref.getValue() ;
        // Only the two known labels change deviceRecord.mode; any other value keeps the stored
        // mode.
        if (value == R.string.STR_10_01_01_01_00) {
          fragment.host.deviceModel.deviceRecord.mode = FixMode.MODEL_A410 ;
        } else if (value == R.string.STR_10_01_01_01_01) {
          fragment.host.deviceModel.deviceRecord.mode = FixMode.MODEL_A430 ;
        }
        fragment.updateModeSummary(1, listPref) ;
        return ;
      }
      case R.string.key_dev_user_weight: {
        final CustomNumberPickerDialogPreference pickerPref = (CustomNumberPickerDialogPreference) preference ;
        final int value = (Integer) pickerPref.getDefaultValue() ;
        switch (format) {
          case Mode.METRIC:
            fragment.host.deviceModel.deviceRecord.setHighLimit(SettingKey.KEY_ALTITUDE_BAROMETER, value) ;
            break ;
          case Mode.IMPERIAL:
            fragment.host.deviceModel.deviceRecord.setHighLimit(SettingKey.KEY_ALTITUDE_GPS, value) ;
            break ;
          default:
            break ;
        }
        // Like the height case, but it writes the high limit, and updateStepLengthPicker rebuilds
        // the picker from it.
        fragment.updateStepLengthPicker(-1, 1, pickerPref) ;
        return ;
      }
      default:
        break ;
    }
  }
}

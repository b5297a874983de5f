/*
 * Edits one target-pace profile, picked by the "target_pace_index" argument, through a working
 * copy kept in AppGlobals.sessionStore. onCreate makes or copies that profile and builds one row
 * per shown entry. setupContent then wires the name field, save button, toolbar and preference
 * listeners, and the attach and view callbacks fill preference values from the copy. Listener
 * objects call the package-visible methods to change the copy's entries, and row i of paceGroup
 * must always match entries.get(i). The copy reaches paceSettings.thresholds only through
 * onSaveClicked; other exits go through the isDismissBlocked check.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.epson.gps.data.SettingKey;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.a.d.packet.DeviceSetting;
import com.epson.gps.a.d.packet.State;
import com.epson.gps.a.d.packet.Switch2;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.AlphanumericFilter;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailViewState;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.ViewToolbarListEdit;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DisplayMapper;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsComparator;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.EntryDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences.DualSummaryPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceGroup;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class TargetPaceFragment2 extends DetailPreferenceFragment {
   /**
    * Key into paceSettings.thresholds for the profile being edited; isNameUsed also uses it to
    * skip this profile's own entry.
    */
   int paceIndex;
   SettingGroup paceSettings;
   CustomPreferenceGroup paceGroup;
   ViewToolbarListEdit toolbar;
   View saveButton;
   private EditText nameEdit;
   private TextView paceTimeView;
   /**
    * Whether the picked range time is kept: saveToProfile sets count back to 0 when this is false.
    */
   boolean isCustomTime = false;
   /**
    * Unit mode from the global display format, looked up in TargetPaceSwitchMaps.modes to choose
    * metric or imperial values.
    */
   int paceMode;
   private String timeFormat;
   private String hoursFormat;
   private String minutesFormat;
   private String paceFormat;
   private DecimalFormat decimalFormat;
   /**
    * Set on the first dismiss check and cleared only when the discard dialog is dismissed, so the
    * comparison runs once per dialog.
    */
   private boolean confirmShown;
   private final CheckableStateListener paceListener;
   boolean isDefaultPace;

   public TargetPaceFragment2() {
      this.paceMode = Mode.FIRST;
      this.confirmShown = false;
      this.paceListener = new CheckableStateListener(this);
      this.isDefaultPace = false;
   }

   @Override
   public final CharSequence getTitle() {
      return new ResourceText(R.string.STR_GPS_SET_01_12_01);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.enableSingleChoice();
      super.onCreate(savedInstanceState);
      Bundle args = this.getArguments();
      // Falls back to index 0 when the argument is absent.
      this.paceIndex = args.getInt("target_pace_index", 0);
      this.paceMode = AppGlobals.gpsState.alarms.displayFormat;
      this.paceSettings = DetailArgsReader.findMeasurementConfig(this.getArguments());
      // SparseArray.get returns null when no profile is stored under this key, and that case
      // builds a fresh default instead.
      DeviceProfile deviceSetting = this.paceSettings.thresholds.get(this.paceIndex);
      this.isDefaultPace = false;
      if (deviceSetting == null) {
         deviceSetting = SettingsDefaults.createSummaryItem(this.paceMode);
      } else {
         // The boolean result of the clamp decides whether the notice dialog is shown at the end
         // of onCreate.
         this.isDefaultPace = EntryDefaults.clampEntryValues(deviceSetting, this.paceMode);
         // The copy is edited, so the stored profile stays as it was until onSaveClicked puts the
         // copy back.
         deviceSetting = deviceSetting.copy();
      }

      AppGlobals.sessionStore = deviceSetting;
      this.initFormats();
      this.setPreferencesFromResource(R.xml.sf850_target_pace);
      this.paceGroup = (CustomPreferenceGroup)this.findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_group);
      // Every entry gets a row only when programmable paces are supported and the state is ONE;
      // otherwise only the first entry is shown. For example, 5 entries in state ZERO give 1 row.
      int count = AppGlobals.deviceState.isSupported(R.string.key_dev_targetpace_detail_programmable) && AppGlobals.sessionStore.state == State.ONE ? AppGlobals.sessionStore.entries.size() : 1;
      CustomPreferenceGroup group = this.paceGroup;
      ArrayList<DeviceSetting> entries = AppGlobals.sessionStore.entries;
      int i = 0;

      while(i < count) {
         DeviceSetting item = entries.get(i);
         // i is incremented before the row is made, so labels are 1-based: entries.get(0) is
         // labelled 1.
         i++;
         DualSummaryPreference pace = this.createPaceItem(item, i);
         this.addPreferenceToGroup(pace, group);
      }

      if (this.isDefaultPace) {
         DialogHelper.showAlertDialog(this, "DEFAULT_DIALOG_TAG", R.string.MSG_NML_NOTIFY_SETTING_09);
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      return inflater.inflate(R.layout.fragment_target_pace_edit, container, false);
   }

   @Override
   public final void setupContent(Bundle savedInstanceState) {
      View view = this.getView();
      if (view != null) {
         this.nameEdit = (EditText)view.findViewById(R.id.edit_pace_name);
         TextWatcher actionClick = new NameTextWatcher(this);
         this.nameEdit.addTextChangedListener(actionClick);
         // Names are capped at 31 characters and also passed through the alphanumeric filter.
         this.nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31), new AlphanumericFilter()});
         ActionClickListener actionClick1 = new ActionClickListener(this, this.getBlockUIStatus());
         this.saveButton = view.findViewById(R.id.btn_save_pace);
         this.saveButton.setOnClickListener(actionClick1);
         this.toolbar = (ViewToolbarListEdit)view.findViewById(R.id.toolbar_list_edit);
         PaceItemListener paceItemListener = new PaceItemListener(this);
         this.toolbar.setListener(paceItemListener, this.getBlockUIStatus());
      }

      CustomPreference pace = this.findPreferenceByResId(R.string.key_dev_targetpace_detail_programmable);
      if (AppGlobals.deviceState.isSupported(R.string.key_dev_targetpace_detail_programmable)) {
         pace.changeListener = new PaceChangeListener(this);
         if (AppGlobals.sessionStore.state == State.ONE) {
            this.toolbar.mode = DetailViewState.SELECT;
         } else {
            this.toolbar.mode = DetailViewState.DEFAULT;
         }
      } else {
         pace.setTextColorMode(1);
         this.toolbar.mode = DetailViewState.DEFAULT;
         // Without support the state is forced to ZERO, so every later paceStates lookup takes the
         // single-entry branch.
         AppGlobals.sessionStore.state = State.ZERO;
      }

      CustomPreference paceValue = this.findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_range);
      paceValue.changeListener = new PaceValueListener(this);
      CustomNumberRangePickerDialogPreference paceTime = (CustomNumberRangePickerDialogPreference)this.findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_range_value);
      paceTime.changeListener = new PaceValueListener(this);
      paceTime.positiveClickListener = new RangeDialogOkListener(this, paceTime);
      // Writes entryCount and the first row's selection mode before the toolbar draws its buttons.
      this.updatePaceCount();
      this.toolbar.refreshButtons();
      if (AppGlobals.sessionStore.hasName()) {
         // A blank stored name disables saving until the name watcher reacts to typed text; a
         // profile with no name hides the field and allows saving at once.
         if (StringUtils2.isBlank(AppGlobals.sessionStore.name)) {
            this.saveButton.setEnabled(false);
         } else {
            this.nameEdit.setText(AppGlobals.sessionStore.name);
            this.saveButton.setEnabled(true);
         }
      } else {
         this.nameEdit.setVisibility(View.GONE);
         this.saveButton.setEnabled(true);
      }

   }

   @Override
   public final void onPreferenceViewCreated(CustomPreference preference, View preferenceView) {
      super.onPreferenceViewCreated(preference, preferenceView);
      if (preference.hasKeyResId(R.string.key_dev_targetpace_detail_menu_range_value)) {
         TextView paceTime = (TextView)preferenceView.findViewById(R.id.pace_time);
         // A count of 0 means no custom time, so the default minutes are stored first and the
         // label never shows 0:00.
         if (AppGlobals.sessionStore.count == 0) {
            int paceTimeValue = DisplayMapper.minutesFor(false);
            AppGlobals.sessionStore.setCount(paceTimeValue);
         }

         if (paceTime != null) {
            this.paceTimeView = paceTime;
            // count holds total minutes: 95 gives h=1 and m=35, formatted as "1" plus the first
            // unit string, then "35" plus the second.
            int h = AppGlobals.sessionStore.count / 60;
            int m = AppGlobals.sessionStore.count % 60;
            CharSequence paceTimeValue1 = String.format(this.hoursFormat, h) + String.format(this.minutesFormat, m);
            paceTime.setText(paceTimeValue1);
            if (this.isCustomTime) {
               paceTime.setTextColor(ColorResources.getColor(R.color.text_time_enabled));
            } else {
               paceTime.setTextColor(ColorResources.getColor(R.color.text_title_default));
            }
         }
      }

   }

   @Override
   public final void onStart() {
      super.onStart();
      // Rows and toolbar are refreshed again each time the fragment becomes visible.
      this.updatePaceCount();
      this.toolbar.refreshButtons();
   }

   public final void clearCheckedPreferences() {
      super.setCheckedPreferences((List)null);
   }

   @Override
   public final void onPreferenceAttached(CustomPreference preference) {
      super.onPreferenceAttached(preference);
      boolean prefValue = false;
      int selectionMode;
      switch(preference.keyResId) {
      case R.string.key_dev_targetpace_detail_menu_range:
         // The range switch starts on only when the copy already holds a time.
         if (AppGlobals.sessionStore.count == 0) {
            preference.defaultValue = Boolean.valueOf(false);
         } else {
            preference.defaultValue = Boolean.valueOf(true);
         }

         return;
      case R.string.key_dev_targetpace_detail_menu_range_value:
         selectionMode = DisplayMapper.minutesFor(false);
         // The default minutes are split into {hours, minutes} for the picker; 90 gives {1, 30}.
         int[] pace = new int[]{selectionMode / 60, selectionMode % 60};
         if (AppGlobals.sessionStore.count == 0) {
            preference.setTextColorMode(1);
            preference.defaultValue = pace;
            // isCustomTime follows the starting count here, and onPaceValueChanged changes it
            // later.
            this.isCustomTime = false;
         } else {
            preference.setTextColorMode(0);
            pace[0] = AppGlobals.sessionStore.count / 60;
            pace[1] = AppGlobals.sessionStore.count % 60;
            preference.defaultValue = pace;
            this.isCustomTime = true;
         }

         return;
      case R.string.key_dev_targetpace_detail_programmable:
         if (AppGlobals.deviceState.isSupported(R.string.key_dev_targetpace_detail_programmable)) {
            // The index is state minus 1 because the constants start at 1; only case 2 (State.ONE)
            // turns the switch on.
            switch(TargetPaceSwitchMaps.paceStates[AppGlobals.sessionStore.state - 1]) {
            case 2:
               prefValue = true;
               break;
            default:
               break;
            }
         }

         preference.defaultValue = Boolean.valueOf(prefValue);
         return;
      default:
         return;
      }
   }

   @Override
   public final void onPreferenceConfigurationChanged(CustomPreference preference, Configuration config) {
      super.onPreferenceConfigurationChanged(preference, config);
      int h = 0;
      // The formats are rebuilt because getString resolves the unit strings against the new
      // configuration.
      this.initFormats();
      int time = AppGlobals.sessionStore.count / 60;
      int m = AppGlobals.sessionStore.count % 60;
      CharSequence timeText = String.format(this.hoursFormat, time) + String.format(this.minutesFormat, m);
      this.paceTimeView.setText(timeText);
      // Rebinds every row to the entry at the same index, with 1-based labels.
      h = this.paceGroup.getPreferenceCount();

      for(int i = 0; i < h; ++i) {
         DeviceSetting entry = AppGlobals.sessionStore.entries.get(i);
         DualSummaryPreference pace = (DualSummaryPreference)this.paceGroup.getPreference(i);
         this.bindPaceItem(entry, pace, i + 1);
      }

   }

   @Override
   public final int addPreferenceToGroup(CustomPreference preference, CustomPreferenceGroup group) {
      return super.addPreferenceToGroup(preference, group);
   }

   @Override
   public final void scrollToPreference(CustomPreference preference) {
      super.scrollToPreference(preference);
   }

   @Override
   public final List<CustomPreference> getCheckedPreferences() {
      return super.getCheckedPreferences();
   }

   @Override
   public final CustomPreference getCheckedPreference() {
      return super.getCheckedPreference();
   }

   @Override
   public final boolean isDismissBlocked() {
      super.isDismissBlocked();
      if (!this.confirmShown) {
         this.confirmShown = true;
         // The form's name and time are written into the copy first, so the comparison includes
         // unsaved edits.
         this.saveToProfile();
         DeviceProfile stored = this.paceSettings.thresholds.get(this.paceIndex);
         // A missing stored profile is compared with a fresh default, just as onCreate creates
         // one.
         DeviceProfile summary = stored == null ? SettingsDefaults.createSummaryItem(this.paceMode) : stored;
         boolean blocked;
         // The result of SettingsComparator.sameProfile decides whether the dismissal is blocked
         // while a CONFIRM_DISCARD_CHANGES dialog is shown.
         if (!SettingsComparator.sameProfile(summary, AppGlobals.sessionStore)) {
            blocked = false;
         } else {
            blocked = true;
            DialogHelper.showConfirmDialog(this, "CONFIRM_DISCARD_CHANGES", R.string.MSG_ALT_SETTING_DESTROY_00_01);
         }

         return blocked;
      } else {
         return true;
      }
   }

   @Override
   public final void onPositiveClick(DialogFragment dialog) {
      String tag = dialog.getTag();
      byte which = -1;
      // The tag is first matched by its string hash and then confirmed with equals. The case falls
      // through into default, where the inner switch acts on which; other tags go to the
      // superclass.
      switch(tag.hashCode()) {
      case -1588571069:
         if (tag.equals("CONFIRM_DISCARD_CHANGES")) {
            which = 0;
         }
      default:
         switch(which) {
         case 0:
            this.popWithResult();
            break;
         default:
            super.onPositiveClick(dialog);
         }
      }
   }

   @Override
   public final void onDismissed(DialogFragment dialog) {
      String tag = dialog.getTag();
      byte which = -1;
      switch(tag.hashCode()) {
      case -1588571069:
         if (tag.equals("CONFIRM_DISCARD_CHANGES")) {
            which = 0;
         }
      default:
         switch(which) {
         case 0:
            // Clearing the flag lets the next dismiss attempt run the comparison again.
            this.confirmShown = false;
            break;
         default:
            super.onDismissed(dialog);
         }
      }
   }

   final void saveToProfile() {
      // Marks the copy with Switch2.ONE and takes the name from the field.
      AppGlobals.sessionStore.switch2 = Switch2.ONE;
      AppGlobals.sessionStore.setName(this.nameEdit.getText().toString());
      if (!this.isCustomTime) {
         // When the range switch is off, the picked time is dropped by storing 0.
         AppGlobals.sessionStore.setCount(0);
      }

   }

   private void initFormats() {
      // Formats distances with exactly one decimal and no grouping, so a value of 12 prints as
      // "12.0".
      this.decimalFormat = new DecimalFormat();
      this.decimalFormat.setMaximumFractionDigits(1);
      this.decimalFormat.setMinimumFractionDigits(1);
      this.decimalFormat.setGroupingUsed(false);
      StringBuilder builder = new StringBuilder();
      // timeFormat prints one argument as two digits, then the first unit string, a literal "00"
      // and the second unit string: 2 gives "02", unit, "00", unit.
      builder.append("%1$02d");
      builder.append(this.getString(R.string.STR_COMMON_04_03_01));
      builder.append("00");
      builder.append(this.getString(R.string.STR_COMMON_04_03_02));
      this.timeFormat = builder.toString();
      builder = new StringBuilder();
      builder.append("%1$01d");
      builder.append(this.getString(R.string.STR_COMMON_04_03_01));
      this.hoursFormat = builder.toString();
      builder = new StringBuilder();
      builder.append("%1$02d");
      builder.append(this.getString(R.string.STR_COMMON_04_03_02));
      this.minutesFormat = builder.toString();
      builder = new StringBuilder();
      // paceFormat takes two arguments, a quotient and a remainder by 60. For example, 5 and 7
      // give "5", the first unit string, then "07".
      builder.append("%1$01d");
      builder.append(this.getString(R.string.STR_COMMON_04_03_01));
      builder.append("%2$02d");
      this.paceFormat = builder.toString();
   }

   final void updatePaceIndices() {
      int h = this.paceGroup.getPreferenceCount();

      // Renumbers rows 1..n in display order after a delete or a move.
      for(int i = 0; i < h; ++i) {
         DualSummaryPreference pace = (DualSummaryPreference)this.paceGroup.getPreference(i);
         pace.setValue(i + 1);
      }

   }

   final void updatePaceCount() {
      int h = this.paceGroup.getPreferenceCount();
      // entryCount follows the number of rows. A single row gets selection mode 0, several rows
      // get mode 1, and an empty group is left alone.
      AppGlobals.sessionStore.entryCount = h;
      if (h == 1) {
         this.paceGroup.getPreference(0).setSelectionMode(0);
      } else if (h > 1) {
         this.paceGroup.getPreference(0).setSelectionMode(1);
      }

   }

   DualSummaryPreference createPaceItem(DeviceSetting setting, int index) {
      DualSummaryPreference pace = new DualSummaryPreference(this.getActivity());
      this.bindPaceItem(setting, pace, index);
      // Every row shares one check listener, while each row gets its own right-button listener
      // tied to that row.
      pace.checkedListener = this.paceListener;
      pace.rightButtonClickListener = new PaceItemClickListener(this, pace);
      return pace;
   }

   private void bindPaceItem(DeviceSetting item, DualSummaryPreference preference, int index) {
      preference.setValue(index);
      this.bindPaceValue(item, preference);
      // Case 1 uses the metric interval and case 2 the imperial one; any other mapped value falls
      // back to metric. The interval is split by 60 for paceFormat.
      switch(TargetPaceSwitchMaps.modes[this.paceMode - 1]) {
      case 1: {
         int h = item.getInterval(SettingKey.METRIC) / 60;
         int m = item.getInterval(SettingKey.METRIC) % 60;
         String timeText = String.format(this.paceFormat, h, m);
         preference.setSuffix(timeText);
         preference.setSuffixResId(R.string.STR_COMMON_04_06_01);
         return;
      }
      case 2: {
         int h = item.getInterval(SettingKey.IMPERIAL) / 60;
         int m = item.getInterval(SettingKey.IMPERIAL) % 60;
         String timeText = String.format(this.paceFormat, h, m);
         preference.setSuffix(timeText);
         preference.setSuffixResId(R.string.STR_COMMON_04_06_02);
         return;
      }
      default: {
         int h = item.getInterval(SettingKey.METRIC) / 60;
         int m = item.getInterval(SettingKey.METRIC) % 60;
         String timeText = String.format(this.paceFormat, h, m);
         preference.setSuffix(timeText);
         preference.setSuffixResId(R.string.STR_COMMON_04_06_01);
      }
      }
   }

   private void bindPaceValue(DeviceSetting item, DualSummaryPreference preference) {
      // State ZERO shows a placeholder prefix with resource id -1 and skips the entry's own value.
      switch(TargetPaceSwitchMaps.paceStates[AppGlobals.sessionStore.state - 1]) {
      case 1:
         preference.setPrefix("    - -    ");
         preference.setPrefixResId(-1);
         return;
      default:
         String timeText;
         // A time-mode entry shows its rate through timeFormat. A distance-mode entry shows its
         // offset divided by Scales.getThousand() at scale 1, rounded with mode 1 (ROUND_DOWN), so
         // extra digits are cut off.
         switch(TargetPaceSwitchMaps.settingModes[item.mode - 1]) {
         case 1:
            timeText = String.format(this.timeFormat, item.rate);
            preference.setPrefix(timeText);
            preference.setPrefixResId(-1);
            return;
         case 2:
            int prefixResId;
            BigDecimal paceValue;
            switch(TargetPaceSwitchMaps.modes[this.paceMode - 1]) {
            case 1:
               paceValue = (new BigDecimal(item.getOffset(SettingKey.METRIC))).divide(Scales.getThousand(), 1, 1);
               timeText = this.decimalFormat.format(paceValue);
               prefixResId = R.string.STR_COMMON_04_04_01;
               break;
            case 2:
               paceValue = (new BigDecimal(item.getOffset(SettingKey.IMPERIAL))).divide(Scales.getThousand(), 1, 1);
               timeText = this.decimalFormat.format(paceValue);
               prefixResId = R.string.STR_COMMON_04_04_02;
               break;
            default:
               paceValue = (new BigDecimal(item.getOffset(SettingKey.METRIC))).divide(Scales.getThousand(), 1, 1);
               timeText = this.decimalFormat.format(paceValue);
               prefixResId = R.string.STR_COMMON_04_04_01;
            }

            preference.setPrefix(timeText);
            preference.setPrefixResId(prefixResId);
            return;
         default:
            return;
         }
      }
   }

   final void updateToolbarButtons() {
      // With nothing checked, the mode follows the pace state. With one row checked, the mode
      // depends on its position: the first row gets EDIT_NO_CANCEL, the last gets EDIT and a
      // middle row gets EDIT_MOVE. For example, index 2 of 3 rows gives EDIT. With several rows
      // checked, the mode is EDIT_NO_MOVE_CANCEL.
      int checkedCount = super.getCheckedPreferences().size();
      if (checkedCount == 0) {
         switch(TargetPaceSwitchMaps.paceStates[AppGlobals.sessionStore.state - 1]) {
         case 1:
            this.toolbar.mode = DetailViewState.DEFAULT;
            break;
         case 2:
            this.toolbar.mode = DetailViewState.SELECT;
            break;
         default:
            break;
         }
      } else if (checkedCount == 1) {
         CustomPreference pace = super.getCheckedPreference();
         int index = this.paceGroup.indexOfPreference(pace);
         if (index == 0) {
            this.toolbar.mode = DetailViewState.EDIT_NO_CANCEL;
         } else {
            int count = this.paceGroup.getPreferenceCount();
            if (index == count - 1) {
               this.toolbar.mode = DetailViewState.EDIT;
            } else {
               this.toolbar.mode = DetailViewState.EDIT_MOVE;
            }
         }
      } else {
         this.toolbar.mode = DetailViewState.EDIT_NO_MOVE_CANCEL;
      }

      this.toolbar.refreshButtons();
   }

   @Override
   public final void onFragmentResult(int requestCode, int resultCode, Intent intent) {
      // Acts only on request 0 with result -1 (Activity.RESULT_OK).
      if (requestCode == 0 && resultCode == -1) {
         int changedPace = intent.getIntExtra("intent_key_changed_targe_pace_item_index", -1);
         // The returned index is range-checked against the rows before one row is rebound, with
         // its 1-based label.
         if (changedPace >= 0 && changedPace < this.paceGroup.getPreferenceCount()) {
            DeviceSetting item = AppGlobals.sessionStore.entries.get(changedPace);
            DualSummaryPreference pace = (DualSummaryPreference)this.paceGroup.getPreference(changedPace);
            changedPace = changedPace + 1;
            this.bindPaceItem(item, pace, changedPace);
         }

      }
   }

   // Switches between a single pace entry and the full list of custom entries.
   final void onPaceStateChanged(boolean custom) {
      if (custom) {
         AppGlobals.sessionStore.state = State.ONE;
         this.toolbar.mode = DetailViewState.SELECT;
         ArrayList<DeviceSetting> entries = AppGlobals.sessionStore.entries;
         DualSummaryPreference first = (DualSummaryPreference)this.paceGroup.getPreference(0);
         // The first row showed the placeholder, so its prefix is rebound from entry 0.
         this.bindPaceValue(entries.get(0), first);
         int size = entries.size();

         for(int i = 1; i < size; ++i) {
            // Rows for entries 1..n-1 are inserted at their own index, labelled i+1.
            this.paceGroup.addPreferenceAt(this.createPaceItem(entries.get(i), i + 1), i);
         }
      } else {
         AppGlobals.sessionStore.state = State.ZERO;
         this.toolbar.mode = DetailViewState.DEFAULT;

         // Rows are removed from the end down to index 1, so row 0 stays and the remaining indices
         // stay valid.
         for(int i = this.paceGroup.getPreferenceCount() - 1; i > 0; --i) {
            this.paceGroup.removePreference(this.paceGroup.getPreference(i));
         }

         // Checks are cleared because checked rows may just have been removed.
         super.setCheckedPreferences((List)null);
         DualSummaryPreference first = (DualSummaryPreference)this.paceGroup.getPreference(0);
         first.setPrefix("    - -    ");
         first.setPrefixResId(-1);
      }

      this.updatePaceCount();
      this.toolbar.refreshButtons();
   }

   final void onPaceValueChanged(CustomPreference preference) {
      switch(preference.keyResId) {
      case R.string.key_dev_targetpace_detail_menu_range: {
         // The switch value sets isCustomTime and dims or undims the time preference.
         boolean enabled = (Boolean)preference.getValue();
         CustomPreference paceTime = this.findPreferenceByResId(R.string.key_dev_targetpace_detail_menu_range_value);
         if (enabled) {
            paceTime.setTextColorMode(0);
            this.isCustomTime = true;
            return;
         }

         paceTime.setTextColorMode(1);
         this.isCustomTime = false;
         return;
      }
      case R.string.key_dev_targetpace_detail_menu_range_value: {
         int[] time = (int[])preference.getValue();
         // Stores hours times Scales.getSixty() plus minutes, the reverse of the /60 split used
         // for display; with 60 as the factor, {1, 30} gives 90.
         BigDecimal hours = new BigDecimal(time[0]).multiply(Scales.getSixty());
         BigDecimal minutes = new BigDecimal(time[1]);
         AppGlobals.sessionStore.setCount(hours.add(minutes).intValue());
         break;
      }
      default:
         break;
      }
   }

   // Rejects 0:00 to 0:04 and anything past 3:00 within the third hour.
   final boolean checkPaceTime(int hours, int minutes) {
      if (hours == 0 && minutes < 5) {
         DialogHelper.showAlertDialog(this, "DEFAULT_DIALOG_TAG", R.string.MSG_ERR_SETTINGS_USER_EDIT_08);
         return false;
      }

      // For example, 3:05 is rejected; 3:00 passes.
      if (hours == 3 && minutes > 0) {
         DialogHelper.showAlertDialog(this, "DEFAULT_DIALOG_TAG", R.string.MSG_ERR_SETTINGS_USER_EDIT_08);
         return false;
      }

      return true;
   }

   final void onSaveClicked() {
      // The enabled check makes a disabled save button do nothing even if its listener fires.
      if (this.saveButton.isEnabled()) {
         this.saveToProfile();
         // The working copy itself goes into thresholds at paceIndex, replacing any profile stored
         // there.
         this.paceSettings.thresholds.put(this.paceIndex, AppGlobals.sessionStore);
         this.popWithResult();
      }
   }

   final void deleteCheckedPaces() {
      for(CustomPreference preference : super.getCheckedPreferences()) {
         preference.rightButtonClickListener = null;
         // The index is read before the row is removed, so the entry at the same position is
         // removed with it.
         int index = this.paceGroup.indexOfPreference(preference);
         this.paceGroup.removePreference(preference);
         AppGlobals.sessionStore.entries.remove(index);
      }

      super.setCheckedPreferences((List)null);
      AppGlobals.sessionStore.entryCount = this.paceGroup.getPreferenceCount();
      this.toolbar.mode = DetailViewState.SELECT;
      // Labels are renumbered before updatePaceCount sets the selection mode for the new row
      // count.
      this.updatePaceIndices();
      this.updatePaceCount();
      this.toolbar.refreshButtons();
   }

   final void movePace(CustomPreference preference, int from, int to) {
      ArrayList<DeviceSetting> entries = AppGlobals.sessionStore.entries;
      DeviceSetting moved = entries.get(from);
      // Swaps the two entries so the list matches the row moved to position to.
      entries.set(from, entries.get(to));
      entries.set(to, moved);
      this.paceGroup.movePreference(preference, to);
      this.updatePaceIndices();
      // Refreshes the toolbar, since the moved row may now be first or last.
      this.updateToolbarButtons();
      super.scrollToPreference(preference);
   }

   // True if another stored profile already uses this name.
   final boolean isNameUsed(String name) {
      SparseArray<DeviceProfile> thresholds = this.paceSettings.thresholds;
      int size = thresholds.size();

      for(int i = 0; i < size; ++i) {
         int key = thresholds.keyAt(i);
         // This profile's own key is skipped, so keeping its current name does not count as a
         // clash.
         if (key != this.paceIndex) {
            DeviceProfile profile = thresholds.get(key);
            // TextUtils.equals also handles null names.
            if (profile != null && TextUtils.equals(name, profile.name)) {
               return true;
            }
         }
      }

      return false;
   }
}

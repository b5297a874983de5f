/*
 * Edits one lap entry from AppGlobals.logger.entries, selected by the index in the launching
 * intent. The entry is either distance-based, edited as a whole part and a tenths digit, or
 * time-based, edited as a channel value. The activity loads the entry, sets the title and hosts
 * ATLapDetailFragment. The static helpers take this activity and keep typePreference,
 * rangePreference, their summaries and lapItem in step. preferenceStatus tells each refresh
 * whether to write default values, write current values, or do nothing. A back press returns to
 * ActivityATLapSetting with the edited index.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.data.SettingKey;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.setting.Parameter;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.UnitFactors;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * ATの端末設定画面LAP機能
 */
public final class ActivityATLapDetailSetting extends DialogHost {

	/**
	 * Distance shown in the summary at tenths precision. Null makes refreshSummary use the time
	 * format instead.
	 */
	private BigDecimal decimalValue = null;
	/**
	 * Built in initFormatters: exactly one fraction digit and no grouping.
	 */
	private DecimalFormat decimalFormat;
	/**
	 * String id of the distance unit label. -1 means none, and together with decimalValue it
	 * selects the time summary.
	 */
	private int summaryStringId = -1;

	/**
	 * Read from the intent with -1 as the absent default. It is also shown 1-based in the title
	 * and returned on back.
	 */
	private int lapItemIndex;
	/**
	 * Set by the first back press, so repeated presses before finish start only one
	 * ActivityATLapSetting.
	 */
	private boolean returning;

	private String timeFormat;

	/**
	 * The entry being edited. The static helpers write its unit, thresholds and channel directly.
	 */
	Parameter lapItem;
	/**
	 * Neither preference is assigned in this class. The helpers dereference both without null
	 * checks, so both must be set before any refresh runs.
	 */
	CustomListDialogPreference typePreference;
	CustomNumberRangePickerDialogPreference rangePreference;

	/**
	 * INITIAL writes defaultValue, CHANGING_TITLE_SUMMARY writes current values through setters,
	 * and CHANGING_NUMBER_PICKER_RANGE makes every refresh switch do nothing.
	 */
	PreferenceStatus preferenceStatus = PreferenceStatus.INITIAL;
	/**
	 * Used as LapSwitchMaps.UNIT[unitSetting - 1], so it must be at least 1. It is read once, at
	 * creation.
	 */
	int unitSetting;

	@Override
	public final void onCreateCompleted(final Bundle savedInstanceState) {
		super.onCreateCompleted(savedInstanceState);

		// Must run first because refreshSummary depends on decimalFormat and timeFormat.
		initFormatters();

		this.lapItemIndex = getIntent().getIntExtra("INTENT_KEY_AT_LAP_ITEM_INDEX", -1);
		if (this.lapItemIndex == -1) {
			new StringBuilder().append("invalidate mATLapItemIndex:").append(this.lapItemIndex);
		}
		this.unitSetting = AppGlobals.settings.watchSettings.displayFormat;
		// Placed after the index is read because one title form appends lapItemIndex + 1.
		updateTitle();

		// Loaded before the fragment is attached, since every helper reads lapItem.
		this.lapItem = AppGlobals.logger.entries.get(this.lapItemIndex);

		final Fragment fragment = new ATLapDetailFragment(this);
		getFragmentManager().beginTransaction().replace(R.id.pace_fragment_container, fragment).commit();
	}

	@Override
	public final void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The title is set again so its strings are resolved under the new configuration.
		updateTitle();
	}

	@Override
	public final void handleBackPress() {
		if (!this.returning) {
			this.returning = true;
			final Intent intent = new Intent(this, ActivityATLapSetting.class);
			// The list screen receives which entry was edited under
			// INTENT_KEY_CHANGED_AT_LAP_ITEM_INDEX.
			intent.putExtra("INTENT_KEY_CHANGED_AT_LAP_ITEM_INDEX", this.lapItemIndex);
			intent.setFlags(67108864);
			startActivity(intent);
			finish();
		}
	}

	final void initFormatters() {
		this.decimalFormat = new DecimalFormat();
		// With one fraction digit fixed and grouping off, 2.5 formats as "2.5", 10 as "10.0" and
		// 1234.5 as "1234.5".
		this.decimalFormat.setMaximumFractionDigits(1);
		this.decimalFormat.setMinimumFractionDigits(1);
		this.decimalFormat.setGroupingUsed(false);
		// The channel fills %1$02d. For example, channel 5 gives "05", then the STR_00_03_01 text,
		// "00" and the STR_00_03_02 text.
		this.timeFormat = "%1$02d" + getString(R.string.STR_00_03_01) + "00"
			+ getString(R.string.STR_00_03_02);
	}

	@Override
	public final CharSequence getTitleText() {
		// Empty, because the visible title is set through setTitle in updateTitle.
		return "";
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_setting;
	}

	void updateTitle() {
		// MODE is indexed by rate - 1, so rate must be at least 1. In mode 1 an index of 0 shows
		// as entry 1. Other modes leave the title unchanged.
		switch (LapSwitchMaps.MODE[AppGlobals.logger.rate - 1]) {
			case 1:
				setTitle(getString(R.string.STR_14_03_00_01) + (lapItemIndex + 1));
				break;
			case 2:
				setTitle(R.string.STR_14_03_00_02);
				break;
			default:
				break;
		}
	}

	final void refreshRangePicker() {
		// LAP_TYPE 2 is handled as the time picker and 1 as the decimal distance picker. The
		// entry's unit must be at least 1.
		switch (LapSwitchMaps.LAP_TYPE[this.lapItem.unit - 1]) {
			case 2:
				// The status is swapped to CHANGING_NUMBER_PICKER_RANGE during the setter calls,
				// so code that checks it then sees a no-op state. It is restored afterward.
				final PreferenceStatus currentStatus = this.preferenceStatus;
				this.preferenceStatus = PreferenceStatus.CHANGING_NUMBER_PICKER_RANGE;
				// Time picker: the first field runs 1 to 60 with two-digit formatting, and the
				// second field is set with 0 because only the first field carries the channel.
				this.rangePreference.setStartRange(1, 60);
				this.rangePreference.setStartFormat("%1$02d");
				this.rangePreference.setStartLabel(R.string.STR_00_03_01);
				this.rangePreference.setEndRange(0);
				this.rangePreference.setEndFormat("%1$02d");
				this.rangePreference.setEndLabel(R.string.STR_00_03_02);
				this.preferenceStatus = currentStatus;

				switch (this.preferenceStatus) {
					// decimalValue null with summaryStringId -1 makes refreshSummary show the time
					// format.
					case INITIAL: // 初回表示
						this.rangePreference.defaultValue = new int[] {
							this.lapItem.channel, 0 };
						this.decimalValue = null;
						this.summaryStringId = -1;
						this.refreshSummary();
						break;
					case CHANGING_TITLE_SUMMARY:
						this.rangePreference.setValues(new int[] {
							this.lapItem.channel, 0 });
						this.decimalValue = null;
						this.summaryStringId = -1;
						this.refreshSummary();
						break;
					case CHANGING_NUMBER_PICKER_RANGE:
						break;
					default:
						new StringBuilder().append("unknown preferenceStatus:").append(this.preferenceStatus);
						break;
				}
				break;
			case 1:
				final PreferenceStatus currentStatus2 = this.preferenceStatus;
				this.preferenceStatus = PreferenceStatus.CHANGING_NUMBER_PICKER_RANGE;
				// Distance picker: the first field is the whole part from 0 to 10, and the second
				// field is the tenths digit.
				this.rangePreference.setStartRange(0, 10);
				this.rangePreference.setStartFormat((String) null);
				this.rangePreference.setStartLabel(R.string.STR_00_03_03);
				this.rangePreference.setEndRange(9);
				this.rangePreference.setEndFormat((String) null);
				this.preferenceStatus = currentStatus2;

				// Unit setting 1 reads the CHANNEL threshold and 2 reads DISTANCE. These are the
				// same keys applyRangeValues writes for each setting.
				switch (LapSwitchMaps.UNIT[this.unitSetting - 1]) {
					case 1:
						this.rangePreference.setEndLabel(R.string.STR_00_03_01_00);
						// The threshold is divided by UnitFactors.thousand() and cut to one
						// decimal. For a value of 2.5, firstDecimal is 2, and 25 taken modulo
						// UnitFactors.ten() gives the tenths digit.
						BigDecimal value = new BigDecimal(this.lapItem.getThreshold(SettingKey.CHANNEL)).divide(
							UnitFactors.thousand()).setScale(1, 1);
						int firstDecimal = value.intValue();
						int lastDecimal = value.scaleByPowerOfTen(1)
							.remainder(UnitFactors.ten()).intValue();

						switch (this.preferenceStatus) {
							case INITIAL:
								this.rangePreference.defaultValue = new int[] {
									firstDecimal, lastDecimal };
								this.decimalValue = value;
								// The summary label matches the end label set just above, so the
								// picker and summary show the same unit.
								this.summaryStringId = R.string.STR_00_03_01_00;
								this.refreshSummary();
								break;
							case CHANGING_TITLE_SUMMARY:
								this.rangePreference.setValues(new int[] {
									firstDecimal, lastDecimal });
								this.decimalValue = value;
								this.summaryStringId = R.string.STR_00_03_01_00;
								this.refreshSummary();
								break;
							case CHANGING_NUMBER_PICKER_RANGE:
								break;
							default:
								new StringBuilder().append("unknown preferenceStatus:").append(this.preferenceStatus);
								break;
						}
						break;
					case 2:
						// Mile用
						this.rangePreference.setEndLabel(R.string.STR_00_03_01_01);
						// Same split as the CHANNEL branch, but read from the DISTANCE threshold.
						value = new BigDecimal(this.lapItem.getThreshold(SettingKey.DISTANCE)).divide(
							UnitFactors.thousand()).setScale(1, 1);
						firstDecimal = value.intValue();
						lastDecimal = value.scaleByPowerOfTen(1)
							.remainder(UnitFactors.ten()).intValue();

						switch (this.preferenceStatus) {
							case INITIAL:
								this.rangePreference.defaultValue = new int[] {
									firstDecimal, lastDecimal };
								this.decimalValue = value;
								this.summaryStringId = R.string.STR_00_03_01_01;
								this.refreshSummary();
								break;
							case CHANGING_TITLE_SUMMARY:
								this.rangePreference.setValues(new int[] {
									firstDecimal, lastDecimal });
								this.decimalValue = value;
								this.summaryStringId = R.string.STR_00_03_01_01;
								this.refreshSummary();
								break;
							case CHANGING_NUMBER_PICKER_RANGE:
								break;
							default:
								new StringBuilder().append("unknown preferenceStatus:").append(this.preferenceStatus);
								break;
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	final void refreshSummary() {
		// Both fields must be set for the distance summary. If either is missing, the time form is
		// used with lapItem.channel.
		if ((this.summaryStringId != -1) && (this.decimalValue != null)) {
			this.rangePreference.setSummaryText(this.decimalFormat.format(this.decimalValue)
				+ getString(this.summaryStringId));
		} else {
			this.rangePreference.setSummaryText(String.format(this.timeFormat, this.lapItem.channel));
		}
	}

	static void onTypeChanged(final ActivityATLapDetailSetting setting) {
		// The type preference holds a string resource id: _00 selects distance and _01 selects
		// time. Any other id changes no unit.
		switch ((Integer) setting.typePreference.getValue()) {
			case R.string.STR_14_03_01_01_00: {
				// The unit is set first because refreshRangePicker picks its branch from
				// lapItem.unit.
				setting.lapItem.unit = LapUnitType.DISTANCE;
				final PreferenceStatus currentStatus = setting.preferenceStatus;
				setting.preferenceStatus = PreferenceStatus.CHANGING_NUMBER_PICKER_RANGE;
				setting.rangePreference.setStartRange(0, 10);
				setting.rangePreference.setStartFormat((String) null);
				setting.rangePreference.setStartLabel(R.string.STR_00_03_03);
				setting.rangePreference.setEndRange(9);
				setting.rangePreference.setEndFormat((String) null);
				setting.preferenceStatus = currentStatus;

				switch (LapSwitchMaps.UNIT[setting.unitSetting - 1]) {
					case 1: {
						// The picker is seeded from the stored threshold, so switching to distance
						// shows the existing value split into whole part and tenths.
						final BigDecimal value = new BigDecimal(setting.lapItem.getThreshold(SettingKey.CHANNEL)).divide(
							UnitFactors.thousand()).setScale(1, 1);
						final int firstDecimal = value.intValue();
						final int lastDecimal = value.scaleByPowerOfTen(1)
							.remainder(UnitFactors.ten()).intValue();
						setting.rangePreference.setValues(new int[] {
							firstDecimal, lastDecimal });
						// CHANGING_TITLE_SUMMARY makes refreshRangePicker push values and the
						// summary through setters rather than defaults. It also reconfigures the
						// ranges.
						setting.preferenceStatus = PreferenceStatus.CHANGING_TITLE_SUMMARY;
						setting.refreshRangePicker();
						// Returning skips the shared tail at the end, which would run
						// refreshRangePicker a second time.
						return;
					}
					case 2: {
						final BigDecimal value = new BigDecimal(setting.lapItem.getThreshold(SettingKey.DISTANCE)).divide(
							UnitFactors.thousand()).setScale(1, 1);
						final int firstDecimal = value.intValue();
						final int lastDecimal = value.scaleByPowerOfTen(1)
							.remainder(UnitFactors.ten()).intValue();
						setting.rangePreference.setValues(new int[] {
							firstDecimal, lastDecimal });
						setting.preferenceStatus = PreferenceStatus.CHANGING_TITLE_SUMMARY;
						setting.refreshRangePicker();
						return;
					}
					default:
						setting.preferenceStatus = PreferenceStatus.CHANGING_TITLE_SUMMARY;
						setting.refreshRangePicker();
						return;
				}
			}
			case R.string.STR_14_03_01_01_01: {
				setting.lapItem.unit = LapUnitType.TIME;
				final PreferenceStatus currentStatus = setting.preferenceStatus;
				setting.preferenceStatus = PreferenceStatus.CHANGING_NUMBER_PICKER_RANGE;
				setting.rangePreference.setStartRange(1, 60);
				setting.rangePreference.setStartFormat("%1$02d");
				setting.rangePreference.setStartLabel(R.string.STR_00_03_01);
				setting.rangePreference.setEndRange(0);
				setting.rangePreference.setEndFormat("%1$02d");
				setting.rangePreference.setEndLabel(R.string.STR_00_03_02);
				setting.preferenceStatus = currentStatus;
				// The time picker gets the channel with a zero second field. The break then
				// reaches the shared refresh tail.
				setting.rangePreference.setValues(new int[] {
					setting.lapItem.channel, 0 });
				break;
			}
			default:
				break;
		}
		// Shared tail for the time type and for an unmatched id, which refreshes with the unit
		// left unchanged.
		setting.preferenceStatus = PreferenceStatus.CHANGING_TITLE_SUMMARY;
		setting.refreshRangePicker();
	}

	static void refreshTypePreference(final ActivityATLapDetailSetting setting) {
		// Mirrors onTypeChanged: LAP_TYPE 1 shows the distance string and 2 the time string, as a
		// default in INITIAL or as the value otherwise.
		switch (LapSwitchMaps.LAP_TYPE[setting.lapItem.unit - 1]) {
			case 1:
				switch (setting.preferenceStatus) {
					case INITIAL:
						setting.typePreference.defaultValue = R.string.STR_14_03_01_01_00;
						setting.typePreference.setSummary(R.string.STR_14_03_01_01_00);
						return;
					case CHANGING_TITLE_SUMMARY:
						setting.typePreference.setValue(R.string.STR_14_03_01_01_00);
						setting.typePreference.setSummary(R.string.STR_14_03_01_01_00);
						return;
					case CHANGING_NUMBER_PICKER_RANGE:
						return;
					default:
						new StringBuilder().append("unknown preferenceStatus:").append(setting.preferenceStatus);
						return;
				}
			case 2:
				switch (setting.preferenceStatus) {
					case INITIAL:
						setting.typePreference.defaultValue = R.string.STR_14_03_01_01_01;
						setting.typePreference.setSummary(R.string.STR_14_03_01_01_01);
						return;
					case CHANGING_TITLE_SUMMARY:
						setting.typePreference.setValue(R.string.STR_14_03_01_01_01);
						setting.typePreference.setSummary(R.string.STR_14_03_01_01_01);
						return;
					case CHANGING_NUMBER_PICKER_RANGE:
						return;
					default:
						new StringBuilder().append("unknown preferenceStatus:").append(setting.preferenceStatus);
						return;
				}
			default:
				break;
		}
	}

	static void applyRangeValues(final ActivityATLapDetailSetting setting) {
		// values[0] is the first picker field and values[1] the second.
		final int[] values = setting.rangePreference.getValues();
		switch (LapSwitchMaps.LAP_TYPE[setting.lapItem.unit - 1]) {
			case 1: {
				// The threshold is rebuilt as values[0] times UnitFactors.thousand() plus
				// values[1] times UnitFactors.hundred(), mirroring the split in
				// refreshRangePicker.
				final int threshold = new BigDecimal(values[0])
					.multiply(UnitFactors.thousand())
					.add(new BigDecimal(values[1])
					.multiply(UnitFactors.hundred())).intValue();
				// The value is written under the same key refreshRangePicker reads for this unit
				// setting, so a reopened screen shows the saved value.
				switch (LapSwitchMaps.UNIT[setting.unitSetting - 1]) {
					case 1:
						setting.lapItem.setThreshold(SettingKey.CHANNEL, threshold);
						return;
					case 2:
						setting.lapItem.setThreshold(SettingKey.DISTANCE, threshold);
						return;
					default:
						return;
				}
			}
			case 2:
				// For time only the first field is stored, as the channel. The second field is
				// ignored.
				setting.lapItem.setChannel(values[0]);
				break;
			default:
				break;
		}
	}

	/**
	 * For distance the accepted range is 0.1 to 10.0: (0,0) and (10,3) are rejected, while (10,0)
	 * and (0,1) pass. Only the error message differs by unit setting.
	 */
	static boolean isRangeValid(final ActivityATLapDetailSetting setting, final int integerPart, final int decimalPart) {
		switch (LapSwitchMaps.LAP_TYPE[setting.lapItem.unit - 1]) {
			case 1:
				switch (LapSwitchMaps.UNIT[setting.unitSetting - 1]) {
					case 1:
						if (integerPart == 0 && decimalPart == 0) {
							setting.showMessage(R.string.MSG_ERR_SETTINGS_USER_EDIT_01, null);
							return false;
						}
						if (integerPart == 10 && decimalPart > 0) {
							setting.showMessage(R.string.MSG_ERR_SETTINGS_USER_EDIT_01, null);
							return false;
						}
						return true;
					case 2:
						if (integerPart == 0 && decimalPart == 0) {
							setting.showMessage(R.string.MSG_ERR_SETTINGS_USER_EDIT_02, null);
							return false;
						}
						if (integerPart == 10 && decimalPart > 0) {
							setting.showMessage(R.string.MSG_ERR_SETTINGS_USER_EDIT_02, null);
							return false;
						}
						return true;
					default:
						return true;
				}
			default:
				break;
		}
		// The time type and any other type pass without a check here.
		return true;
	}
}

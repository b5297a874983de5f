/*
 * Activity for editing one interval's two slots, each a distance-or-time type list plus a
 * two-column range picker, backed by the GpsConfig held in AppGlobals.dataStore. onCreateCompleted
 * reads intent extras and the unit mode, then installs IntervalDetailFragment built with this
 * activity. Static helpers take the activity and move values between widgets and config:
 * onTypeSelected switches a slot's type, applyPreference and updateTypeSummary push config values
 * into widgets, saveRangeValue writes picker values back, and validateRange rejects bad input. The
 * state field picks whether widgets get default values, live values or nothing. Back press returns
 * to ActivityIntervalSetting.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.epson.gps.data.SettingKey;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.UnitFactors;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberPickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * インターバル詳細設定のアクティビティ.
 */
public final class ActivityIntervalDetailSetting extends DialogHost {

	/** 単位設定. */
	int unitMode;

	/** 繰り返し回数. */
	int repeatTime = -1;

	/** インターバルインデックス. */
	private int intervalIndex;

	/** プログラマブルフラグ. */
	private boolean programable;

	/** インターバル設定. */
	GpsConfig intervalSetting;

	/**繰り返し数のチェック リスト. */
	@SuppressWarnings("all")
	int[] repeatTimes;

	/**1つ目のリスト. */
	@SuppressWarnings("all")
	CustomListDialogPreference firstListPreference;

	/**2つ目のリスト. */
	@SuppressWarnings("all")
	CustomListDialogPreference secondListPreference;

	/**1つ目レンジプリファレンス. */
	@SuppressWarnings("all")
	CustomNumberRangePickerDialogPreference firstRangePreference;

	/**2つ目のレンジプリファレンス. */
	@SuppressWarnings("all")
	CustomNumberRangePickerDialogPreference secondRangePreference;

	/**3つ目のリスト. */
	@SuppressWarnings("all")
	CustomListDialogPreference thirdListPreference;

	/**4つ目のリスト. */
	@SuppressWarnings("all")
	CustomListDialogPreference fourthListPreference;

	/**数値 プリファレンス.  繰り返し回数選択*/
	@SuppressWarnings("all")
	CustomNumberPickerDialogPreference numberPickerPreference;

	/** 有限少数用の数値フォーマット. */
	private DecimalFormat decimalFormat = new DecimalFormat();
	/** 時間用の数値フォーマット. */
	private String timeFormat;
	/** ステート ダイアログの値保持. */
	IntervalChangeState state = IntervalChangeState.INITIAL;

	/** 有限少数用の未設定時のサマリー用値. */
	private BigDecimal pendingValue = null;
	/** 有限少数用の未設定時のサマリー用のタイトルリソースID. */
	private int pendingTitleId = -1;

	/** 終了処理中フラグ. */
	private boolean finishing;

	@Override
	public final void onCreateCompleted(Bundle savedInstanceState) {
		super.onCreateCompleted(savedInstanceState);

		// initFormats runs first because updateSummary needs decimalFormat and timeFormat, and
		// timeFormat stays null until this call.
		initFormats();

		Intent intent = getIntent();
		// The interval position is 0-based and defaults to 0 when the extra is absent; updateTitle
		// shows it plus one and handleBackPress sends it back.
		intervalIndex = intent.getIntExtra("intent_key_interval", 0);
		// getIntArrayExtra returns null when the extra is missing, so repeatTimes may be null.
		repeatTimes = intent.getIntArrayExtra("interval_intent_key_interval_repeat_times");
		// Without this extra the screen counts as non-programmable, which selects the fixed title
		// in updateTitle.
		programable = intent.getBooleanExtra("intent_key_programable_check", false);
		// displayFormat is used as a 1-based index: every lookup reads unitModeOrdinals[unitMode -
		// 1], so a value of 0 would index out of bounds.
		unitMode = AppGlobals.settings.watchSettings.displayFormat;
		// intervalSetting refers to the same object as AppGlobals.dataStore, so each setter call
		// in this class changes the shared config directly, with no separate save step.
		intervalSetting = AppGlobals.dataStore;
		updateTitle();
		// The fragment is constructed with this activity, so the fields above are already filled
		// when it is created.
		getFragmentManager().beginTransaction()
				.replace(R.id.content, new IntervalDetailFragment(this))
				.commit();
	}

	/** フォーマット初期化. */
	final void initFormats() {
		// A fresh instance replaces the one from the field initializer; these settings make every
		// value print with exactly one decimal and no grouping, e.g. 10 prints as 10.0 and 2.3 as
		// 2.3.
		decimalFormat = new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(1);
		decimalFormat.setMinimumFractionDigits(1);
		decimalFormat.setGroupingUsed(false);
		// The minute and second labels come from string resources, so the pattern follows the
		// current locale; an interval of 95 yields 01, the minute text, 35, the second text.
		timeFormat =
				"%1$02d" + getString(R.string.text_minute) + "%2$02d" + getString(R.string.text_second);
	}

	@Override
	public final void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The title is rebuilt from resources so it picks up the new configuration, such as a
		// changed locale.
		updateTitle();
	}

	@Override
	public final void handleBackPress() {
		// finishing stops a second back press from starting ActivityIntervalSetting again before
		// this activity is gone; it is never reset.
		if (!finishing) {
			finishing = true;

			// 画面遷移保持
			Intent intent = new Intent(this, ActivityIntervalSetting.class);
			// Hands back which interval was edited, together with repeatTime, whose initial value
			// is -1.
			intent.putExtra("intent_key_changed_interval_item_index", intervalIndex);
			intent.putExtra("intent_key_interval_repeat_time", repeatTime);
			// CLEAR_TOP closes the activities above an existing ActivityIntervalSetting in the
			// task, so the back stack does not grow with each return.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// The intent is started before finish so the list screen receives the extras while
			// this screen closes.
			finish();
		}
	}

	/**
	 * Returns an empty string; the visible title is set through setTitle in updateTitle instead.
	 */
	@Override
	public final CharSequence getTitleText() {
		// タイトル文字あいまい
		return "";
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_setting_detail_custom;
	}

	/**
	 * タイトルの更新.
	 */
	private void updateTitle() {
		// Programmable intervals are numbered for the user, so index 0 shows the interval title
		// followed by 1; otherwise a fixed title is used.
		if (programable) {
			setTitle(getString(R.string.title_interval_setting) + " "
					+ String.valueOf(intervalIndex + 1));
		} else {
			setTitle(R.string.interval_title_no_prog);
		}
	}

	/**
	 * 個別のSummary更新.
	 */
	void updateSummary(int keyResId) {
		// Both pending fields must be set to take the decimal path; applyPreference sets them for
		// distance and clears them for time right before each call, so the most recent call
		// decides the format.
		if (pendingTitleId != -1 && pendingValue != null) {
			switch (keyResId) {
			case R.string.title_time_interval_1:
				// Distance summary is the cut value with one decimal plus the km or mi text, e.g.
				// 2.3 followed by the km string.
				firstRangePreference.setSummaryText(decimalFormat.format(pendingValue)
						+ getString(pendingTitleId));
				break;
			case R.string.title_time_interval_2:
				secondRangePreference.setSummaryText(decimalFormat.format(pendingValue)
						+ getString(pendingTitleId));
				break;
			default:
				break;
			}
		} else {
			// Time path splits the stored seconds into minutes and seconds for timeFormat.
			switch (keyResId) {
			case R.string.title_time_interval_1:
				firstRangePreference.setSummaryText(String.format(timeFormat,
						intervalSetting.interval / 60,
						intervalSetting.interval % 60));
				break;
			case R.string.title_time_interval_2:
				// The second slot reads its seconds from channel rather than interval.
				secondRangePreference.setSummaryText(String.format(timeFormat,
						intervalSetting.channel / 60,
						intervalSetting.channel % 60));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 時 分 表示.
	 *
	 * @param seconds 秒数
	 * @return int[] 分 秒(10秒単位)
	 */
	private static int[] toMinutePair(int seconds) {
		// Returns minutes and the tens digit of the remaining seconds, matching the picker's end
		// column: 95 gives {1, 3} and 125 gives {2, 0}, so single seconds are dropped.
		return new int[] {
				seconds / 60, (seconds % 60) / 10
		};
	}

	/**
	 * NumberRangePicker Range変更処理.
	 *
	 * <p>
	 *   分 秒を設定.
	 * </p>
	 *
	 * @param rangePicker numberRangePicker
	 */
	private static void setupMinuteRange(CustomNumberRangePickerDialogPreference rangePicker) {
		// Minutes run from 0 to 60 shown with two digits; validateRange accepts 60 only with a
		// zero end value.
		rangePicker.setStartRange(0, 60);
		rangePicker.setStartFormat("%1$02d");
		rangePicker.setStartLabel(R.string.text_minute);
		// End range 5 with interval 10 lines up with the tens-of-seconds digit that toMinutePair
		// produces.
		rangePicker.setEndRange(5);
		rangePicker.setEndFormat("%1$02d");
		rangePicker.setEndLabel(R.string.text_second);
		rangePicker.setEndInterval(10);
	}

	/**
	 * NumberRangePicker Range変更処理.
	 *
	 * <p>
	 *   その他を設定.
	 * </p>
	 *
	 * @param rangePicker numberRangePicker
	 */
	private static void setupSingleDigitRange(CustomNumberRangePickerDialogPreference rangePicker) {
		// Whole part 0 to 10 and one tenths digit 0 to 9; no end label is set here, so callers add
		// the km or mi label afterwards.
		rangePicker.setStartRange(0, 10);
		rangePicker.setStartFormat(null);
		rangePicker.setStartLabel(R.string.text_integer_part);
		rangePicker.setEndRange(9);
		rangePicker.setEndFormat(null);
		rangePicker.setEndInterval(1);
	}

	/**
	 * 設定に反映.
	 */
	void applyPreference(CustomPreference preference) {
		// Refreshes one range picker and its summary from intervalSetting, choosing the path by
		// slot key, then the slot's type ordinal (1 distance, 2 time), then the unit mode ordinal
		// (1 km, 2 mile).
		switch (preference.keyResId) {
		case R.string.title_time_interval_1:
			// mode is 1-based because the ordinal table is read at mode - 1; a mode of 0 throws
			// ArrayIndexOutOfBoundsException.
			switch (PreferenceOrdinalMaps.modeOrdinals[intervalSetting.mode - 1]) {
			case 1: {// 距離
				// state is CHANGING_NUMBER_PICKER_RANGE only while the picker range is rebuilt,
				// then restored; every switch on state in this class does nothing in that value,
				// so the restore has to come before the switch below.
				IntervalChangeState recover = state;
				state = IntervalChangeState.CHANGING_NUMBER_PICKER_RANGE;
				setupSingleDigitRange(firstRangePreference);
				state = recover;
				switch (PreferenceOrdinalMaps.unitModeOrdinals[unitMode - 1]) {
				case 1: {// km
					firstRangePreference.setEndLabel(R.string.text_km);
					// The stored distance is divided by thousand() and cut, not rounded, to one
					// decimal, e.g. a quotient of 2.37 becomes 2.3. The km path reads the SHIFTED
					// key.
					BigDecimal val =
							new BigDecimal(intervalSetting.getPrimaryValue(SettingKey.SHIFTED))
									.divide(UnitFactors.thousand()).setScale(1,
											BigDecimal.ROUND_DOWN);
					// intValue gives the whole part and the shifted remainder gives the tenths
					// digit, so 2.3 splits into {2, 3}, the picker's two columns.
					int beforePoint = val.intValue();
					int afterPoint = val.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
					// INITIAL only sets the default for the first display, while
					// CHANGING_TITLE_SUMMARY pushes values into the live picker; both record the
					// pending value and unit text so updateSummary writes the decimal summary.
					switch (state) {
					case INITIAL:
						firstRangePreference.defaultValue = new int[] {
								beforePoint, afterPoint
						};
						pendingValue = val;
						pendingTitleId = R.string.text_km;
						updateSummary(preference.keyResId);
						break;
					case CHANGING_TITLE_SUMMARY:
						firstRangePreference.setValues(new int[] {
								beforePoint, afterPoint
						});
						pendingValue = val;
						pendingTitleId = R.string.text_km;
						updateSummary(preference.keyResId);
						break;
					case CHANGING_NUMBER_PICKER_RANGE:
						break;
					default:
						break;
					}
					break;
				}
				case 2: {// mile
					firstRangePreference.setEndLabel(R.string.text_mi);
					// Miles read the SCALED key but use the same cut and split as km.
					BigDecimal val =
							new BigDecimal(intervalSetting.getPrimaryValue(SettingKey.SCALED))
									.divide(UnitFactors.thousand()).setScale(1,
											BigDecimal.ROUND_DOWN);
					int beforePoint = val.intValue();
					int afterPoint = val.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
					switch (state) {
					case INITIAL:
						firstRangePreference.defaultValue = new int[] {
								beforePoint, afterPoint
						};
						pendingValue = val;
						pendingTitleId = R.string.text_mi;
						updateSummary(preference.keyResId);
						break;
					case CHANGING_TITLE_SUMMARY:
						firstRangePreference.setValues(new int[] {
								beforePoint, afterPoint
						});
						pendingValue = val;
						pendingTitleId = R.string.text_mi;
						updateSummary(preference.keyResId);
						break;
					case CHANGING_NUMBER_PICKER_RANGE:
						break;
					default:
						break;
					}
					break;
				}
				default:
					break;
				}
				break;
			}
			case 2: {// 時間(mm:ss)
				IntervalChangeState recover = state;
				state = IntervalChangeState.CHANGING_NUMBER_PICKER_RANGE;
				setupMinuteRange(firstRangePreference);
				state = recover;
				switch (state) {
				case INITIAL:
					firstRangePreference.defaultValue = toMinutePair(intervalSetting.interval);
					// Clearing both pending fields makes updateSummary use the mm:ss format
					// instead of a leftover distance value.
					pendingValue = null;
					pendingTitleId = -1;
					updateSummary(preference.keyResId);
					break;
				case CHANGING_TITLE_SUMMARY:
					firstRangePreference.setValues(toMinutePair(intervalSetting.interval));
					pendingValue = null;
					pendingTitleId = -1;
					updateSummary(preference.keyResId);
					break;
				case CHANGING_NUMBER_PICKER_RANGE:
					break;
				default:
					break;
				}
				break;
			}
			default:
				break;
			}
			break;
		case R.string.title_time_interval_2:
			// The second slot takes its type from unit rather than mode, through unitOrdinals,
			// with the same 1-based indexing.
			switch (PreferenceOrdinalMaps.unitOrdinals[intervalSetting.unit - 1]) {
			case 1: { // 距離
				IntervalChangeState recover = state;
				state = IntervalChangeState.CHANGING_NUMBER_PICKER_RANGE;
				setupSingleDigitRange(secondRangePreference);
				state = recover;
				switch (PreferenceOrdinalMaps.unitModeOrdinals[unitMode - 1]) {
				case 1: {// km
					secondRangePreference.setEndLabel(R.string.text_km);
					BigDecimal val =
							new BigDecimal(intervalSetting.getSecondaryValue(SettingKey.SHIFTED))
									.divide(UnitFactors.thousand()).setScale(1,
											BigDecimal.ROUND_DOWN);
					int beforePoint = val.intValue();
					int afterPoint = val.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
					switch (state) {
					case INITIAL:
						secondRangePreference.defaultValue = new int[] {
								beforePoint, afterPoint
						};
						pendingValue = val;
						pendingTitleId = R.string.text_km;
						updateSummary(preference.keyResId);
						break;
					case CHANGING_TITLE_SUMMARY:
						secondRangePreference.setValues(new int[] {
								beforePoint, afterPoint
						});
						pendingValue = val;
						pendingTitleId = R.string.text_km;
						updateSummary(preference.keyResId);
						break;
					case CHANGING_NUMBER_PICKER_RANGE:
						break;
					default:
						break;
					}
					break;
				}
				case 2: {// mile
					secondRangePreference.setEndLabel(R.string.text_mi);
					BigDecimal val =
							new BigDecimal(intervalSetting.getSecondaryValue(SettingKey.SCALED))
									.divide(UnitFactors.thousand()).setScale(1,
											BigDecimal.ROUND_DOWN);
					int beforePoint = val.intValue();
					int afterPoint = val.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
					switch (state) {
					case INITIAL:
						secondRangePreference.defaultValue = new int[] {
								beforePoint, afterPoint
						};
						pendingValue = val;
						pendingTitleId = R.string.text_mi;
						updateSummary(preference.keyResId);
						break;
					case CHANGING_TITLE_SUMMARY:
						secondRangePreference.setValues(new int[] {
								beforePoint, afterPoint
						});
						pendingValue = val;
						pendingTitleId = R.string.text_mi;
						updateSummary(preference.keyResId);
						break;
					case CHANGING_NUMBER_PICKER_RANGE:
						break;
					default:
						break;
					}
					break;
				}
				default:
					break;
				}
				break;
			}
			case 2: { // 時間(mm:ss)
				IntervalChangeState recover = state;
				state = IntervalChangeState.CHANGING_NUMBER_PICKER_RANGE;
				setupMinuteRange(secondRangePreference);
				state = recover;
				switch (state) {
				case INITIAL:
					// Second-slot time comes from channel, e.g. a channel of 125 gives a default
					// of {2, 0}.
					secondRangePreference.defaultValue = toMinutePair(intervalSetting.channel);
					pendingValue = null;
					pendingTitleId = -1;
					updateSummary(preference.keyResId);
					break;
				case CHANGING_TITLE_SUMMARY:
					secondRangePreference.setValues(toMinutePair(intervalSetting.channel));
					pendingValue = null;
					pendingTitleId = -1;
					updateSummary(preference.keyResId);
					break;
				case CHANGING_NUMBER_PICKER_RANGE:
					break;
				default:
					break;
				}
				break;
			}
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 種別(距離/時間)選択時の処理.
	 */
	static void onTypeSelected(ActivityIntervalDetailSetting setting, CustomPreference preference) {
		// Handles a new choice in a slot's type list: writes the type into intervalSetting,
		// rebuilds that slot's picker range and values, then lets applyPreference refresh the
		// label and summary.
		switch (preference.keyResId) {
		case R.string.title_interval_settings_1:
			// The list value is a string resource id boxed as Integer; unboxing a null value
			// throws NullPointerException.
			switch ((Integer) setting.firstListPreference.getValue()) {
			case R.string.interval_type_distance: {
				// Distance is stored as RepeatMode.SECOND in mode; the time case below stores
				// RepeatMode.FIRST.
				setting.intervalSetting.mode = RepeatMode.SECOND;
				IntervalChangeState recover = setting.state;
				setting.state = IntervalChangeState.CHANGING_NUMBER_PICKER_RANGE;
				setupSingleDigitRange(setting.firstRangePreference);
				setting.state = recover;
				switch (PreferenceOrdinalMaps.unitModeOrdinals[setting.unitMode - 1]) {
				case 1: {// km
					BigDecimal val =
							new BigDecimal(setting.intervalSetting.getPrimaryValue(SettingKey.SHIFTED))
									.divide(UnitFactors.thousand()).setScale(1,
											BigDecimal.ROUND_DOWN);
					// Same cut-and-split as applyPreference, so the picker shows the distance
					// already held for this slot.
					int beforePoint = val.intValue();
					int afterPoint = val.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
					setting.firstRangePreference.setValues(new int[] {
							beforePoint, afterPoint
					});
					break;
				}
				case 2: {// mile
					BigDecimal val =
							new BigDecimal(setting.intervalSetting.getPrimaryValue(SettingKey.SCALED))
									.divide(UnitFactors.thousand()).setScale(1,
											BigDecimal.ROUND_DOWN);
					int beforePoint = val.intValue();
					int afterPoint = val.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
					setting.firstRangePreference.setValues(new int[] {
							beforePoint, afterPoint
					});
					break;
				}
				default:
					break;
				}
				break;
			}
			case R.string.interval_type_time: {
				setting.intervalSetting.mode = RepeatMode.FIRST;
				IntervalChangeState recover = setting.state;
				setting.state = IntervalChangeState.CHANGING_NUMBER_PICKER_RANGE;
				setupMinuteRange(setting.firstRangePreference);
				setting.state = recover;
				// Time reuses the stored interval seconds, so switching back to time shows
				// whatever time is already held.
				setting.firstRangePreference.setValues(toMinutePair(setting.intervalSetting.interval));
				break;
			}
			default:
				break;
			}
			// state is left at CHANGING_TITLE_SUMMARY rather than restored, so this and later
			// applyPreference and updateTypeSummary calls push live values instead of defaults.
			setting.state = IntervalChangeState.CHANGING_TITLE_SUMMARY;
			// applyPreference also sets the km or mi end label, which setupSingleDigitRange leaves
			// unset.
			setting.applyPreference(setting.firstRangePreference);
			break;
		case R.string.title_interval_settings_2:
			switch ((Integer) setting.secondListPreference.getValue()) {
			case R.string.interval_type_distance: {
				// The second slot keeps its type in unit, using ProgramMode constants.
				setting.intervalSetting.unit = ProgramMode.SECOND;
				IntervalChangeState recover = setting.state;
				setting.state = IntervalChangeState.CHANGING_NUMBER_PICKER_RANGE;
				setupSingleDigitRange(setting.secondRangePreference);
				setting.state = recover;
				switch (PreferenceOrdinalMaps.unitModeOrdinals[setting.unitMode - 1]) {
				case 1: {// km
					BigDecimal val =
							new BigDecimal(setting.intervalSetting.getSecondaryValue(SettingKey.SHIFTED))
									.divide(UnitFactors.thousand()).setScale(1,
											BigDecimal.ROUND_DOWN);
					int beforePoint = val.intValue();
					int afterPoint = val.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
					setting.secondRangePreference.setValues(new int[] {
							beforePoint, afterPoint
					});
					break;
				}
				case 2: {// mile
					BigDecimal val =
							new BigDecimal(setting.intervalSetting.getSecondaryValue(SettingKey.SCALED))
									.divide(UnitFactors.thousand()).setScale(1,
											BigDecimal.ROUND_DOWN);
					int beforePoint = val.intValue();
					int afterPoint = val.scaleByPowerOfTen(1).remainder(UnitFactors.ten()).intValue();
					setting.secondRangePreference.setValues(new int[] {
							beforePoint, afterPoint
					});
					break;
				}
				default:
					break;
				}
				break;
			}
			case R.string.interval_type_time: {
				setting.intervalSetting.unit = ProgramMode.FIRST;
				IntervalChangeState recover = setting.state;
				setting.state = IntervalChangeState.CHANGING_NUMBER_PICKER_RANGE;
				setupMinuteRange(setting.secondRangePreference);
				setting.state = recover;
				setting.secondRangePreference.setValues(toMinutePair(setting.intervalSetting.channel));
				break;
			}
			default:
				break;
			}
			setting.state = IntervalChangeState.CHANGING_TITLE_SUMMARY;
			setting.applyPreference(setting.secondRangePreference);
			break;
		default:
			break;
		}
	}

	/**
	 * 種別リストの値とサマリーの更新.
	 */
	static void updateTypeSummary(ActivityIntervalDetailSetting setting, CustomPreference preference) {
		// Mirrors intervalSetting's type into a slot's list: INITIAL sets the default selection
		// and CHANGING_TITLE_SUMMARY selects it live, and both set the summary to the type text.
		switch (preference.keyResId) {
		case R.string.title_interval_settings_1:
			switch (PreferenceOrdinalMaps.modeOrdinals[setting.intervalSetting.mode - 1]) {
			case 1:
				switch (setting.state) {
				case INITIAL:
					setting.firstListPreference.defaultValue = R.string.interval_type_distance;
					setting.firstListPreference.setSummary(R.string.interval_type_distance);
					break;
				case CHANGING_TITLE_SUMMARY:
					setting.firstListPreference.setValue(R.string.interval_type_distance);
					setting.firstListPreference.setSummary(R.string.interval_type_distance);
					break;
				case CHANGING_NUMBER_PICKER_RANGE:
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (setting.state) {
				case INITIAL:
					setting.firstListPreference.defaultValue = R.string.interval_type_time;
					setting.firstListPreference.setSummary(R.string.interval_type_time);
					break;
				case CHANGING_TITLE_SUMMARY:
					setting.firstListPreference.setValue(R.string.interval_type_time);
					setting.firstListPreference.setSummary(R.string.interval_type_time);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
		case R.string.title_interval_settings_2:
			// The second slot reads unit through unitOrdinals, again at index unit - 1.
			switch (PreferenceOrdinalMaps.unitOrdinals[setting.intervalSetting.unit - 1]) {
			case 1:
				switch (setting.state) {
				case INITIAL:
					setting.secondListPreference.defaultValue = R.string.interval_type_distance;
					setting.secondListPreference.setSummary(R.string.interval_type_distance);
					break;
				case CHANGING_TITLE_SUMMARY:
					setting.secondListPreference.setValue(R.string.interval_type_distance);
					setting.secondListPreference.setSummary(R.string.interval_type_distance);
					break;
				case CHANGING_NUMBER_PICKER_RANGE:
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (setting.state) {
				case INITIAL:
					setting.secondListPreference.defaultValue = R.string.interval_type_time;
					setting.secondListPreference.setSummary(R.string.interval_type_time);
					break;
				case CHANGING_TITLE_SUMMARY:
					setting.secondListPreference.setValue(R.string.interval_type_time);
					setting.secondListPreference.setSummary(R.string.interval_type_time);
					break;
				default:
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

	/**
	 * レンジプリファレンスの値を設定に保存.
	 */
	static void saveRangeValue(ActivityIntervalDetailSetting setting, CustomPreference preference) {
		// Writes the given slot's picker back into intervalSetting; the type and unit mode at the
		// time of the call choose the target field and key.
		switch (preference.keyResId) {
		case R.string.title_time_interval_1:
			switch (PreferenceOrdinalMaps.modeOrdinals[setting.intervalSetting.mode - 1]) {
			case 1: {// 距離
				int[] values = setting.firstRangePreference.getValues();
				// Rebuilds the stored integer as the whole part times thousand() plus the tenths
				// digit times hundred(); intValue drops any fraction.
				int value = new BigDecimal(values[0])
						.multiply(UnitFactors.thousand())
						.add(new BigDecimal(values[1]).multiply(UnitFactors.hundred()))
						.intValue();
				// km writes the SHIFTED key and miles the SCALED key, the same keys
				// applyPreference reads.
				switch (PreferenceOrdinalMaps.unitModeOrdinals[setting.unitMode - 1]) {
				case 1:
					setting.intervalSetting.setPrimaryValue(SettingKey.SHIFTED, value);
					break;
				case 2:
					setting.intervalSetting.setPrimaryValue(SettingKey.SCALED, value);
					break;
				default:
					break;
				}
				break;
			}
			case 2: {// 時間(mm:ss)
				// Time reads getScaledValues instead of getValues; values of 1 and 30 would store
				// 60 + 30 = 90 seconds.
				int[] values = setting.firstRangePreference.getScaledValues();
				setting.intervalSetting.setInterval(values[0] * 60 + values[1]);
				break;
			}
			default:
				break;
			}
			break;
		case R.string.title_time_interval_2:
			switch (PreferenceOrdinalMaps.unitOrdinals[setting.intervalSetting.unit - 1]) {
			case 1: {// 距離
				int[] values = setting.secondRangePreference.getValues();
				int value = new BigDecimal(values[0])
						.multiply(UnitFactors.thousand())
						.add(new BigDecimal(values[1]).multiply(UnitFactors.hundred()))
						.intValue();
				switch (PreferenceOrdinalMaps.unitModeOrdinals[setting.unitMode - 1]) {
				case 1:
					setting.intervalSetting.setSecondaryValue(SettingKey.SHIFTED, value);
					break;
				case 2:
					setting.intervalSetting.setSecondaryValue(SettingKey.SCALED, value);
					break;
				default:
					break;
				}
				break;
			}
			case 2: {// 時間(mm:ss)
				int[] values = setting.secondRangePreference.getScaledValues();
				// Second-slot time goes to channel rather than interval.
				setting.intervalSetting.setChannel(values[0] * 60 + values[1]);
				break;
			}
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * レンジ入力値のチェック. 範囲外ならエラーダイアログを表示して false を返す.
	 */
	static boolean validateRange(ActivityIntervalDetailSetting setting, int keyResId, int startValue,
			int endValue) {
		// typeResId stays -1 for an unknown key or ordinal, which skips every check and returns
		// true.
		int typeResId = -1;
		switch (keyResId) {
		case R.string.title_time_interval_1:
			switch (PreferenceOrdinalMaps.modeOrdinals[setting.intervalSetting.mode - 1]) {
			case 1:
				typeResId = R.string.interval_type_distance;
				break;
			case 2:
				typeResId = R.string.interval_type_time;
				break;
			default:
				break;
			}
			break;
		case R.string.title_time_interval_2:
			switch (PreferenceOrdinalMaps.unitOrdinals[setting.intervalSetting.unit - 1]) {
			case 1:
				typeResId = R.string.interval_type_distance;
				break;
			case 2:
				typeResId = R.string.interval_type_time;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		switch (typeResId) {
		case R.string.interval_type_distance:
			switch (PreferenceOrdinalMaps.unitModeOrdinals[setting.unitMode - 1]) {
			case 1:
				// Distance must be above 0.0 and at most 10.0: 0.0 and 10.1 through 10.9 show the
				// unit's error and return false, while 0.1 and 10.0 pass.
				if (startValue == 0 && endValue == 0) {
					setting.showMessage(R.string.error_interval_distance_km, null);
					return false;
				}
				if (startValue == 10 && endValue > 0) {
					setting.showMessage(R.string.error_interval_distance_km, null);
					return false;
				}
				return true;
			case 2:
				if (startValue == 0 && endValue == 0) {
					setting.showMessage(R.string.error_interval_distance_mi, null);
					return false;
				}
				if (startValue == 10 && endValue > 0) {
					setting.showMessage(R.string.error_interval_distance_mi, null);
					return false;
				}
				return true;
			// An unknown unit mode accepts any value.
			default:
				return true;
			}
		case R.string.interval_type_time:
			// Time allows 60 minutes only with a zero end value, and at 0 minutes needs a positive
			// end value, so 0:00 is rejected.
			if (startValue == 60 && endValue > 0) {
				setting.showMessage(R.string.error_interval_time, null);
				return false;
			}
			if (startValue == 0 && endValue <= 0) {
				setting.showMessage(R.string.error_interval_time, null);
				return false;
			}
			// break leads to the final return true for time values that passed both checks.
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * リソースIDから項目インデックスへの変換.
	 */
	static int toItemIndex(int resId) {
		// Maps the five list item strings to positions 0 to 4 and anything else to -1; toItemResId
		// is its inverse, so a known id survives a round trip.
		int index;
		switch (resId) {
		case R.string.STR_13_03_02_01_00:
			index = 0;
			break;
		case R.string.STR_13_03_02_01_01:
			index = 1;
			break;
		case R.string.STR_13_03_02_01_02:
			index = 2;
			break;
		case R.string.STR_13_03_02_01_03:
			index = 3;
			break;
		case R.string.STR_13_03_02_01_04:
			index = 4;
			break;
		default:
			index = -1;
			break;
		}
		return index;
	}

	/**
	 * 項目インデックスからリソースIDへの変換.
	 */
	static int toItemResId(int index) {
		int resId;
		// Indexes outside 0 to 4 yield -1, the same marker toItemIndex uses for unknown input.
		switch (index) {
		case 0:
			resId = R.string.STR_13_03_02_01_00;
			break;
		case 1:
			resId = R.string.STR_13_03_02_01_01;
			break;
		case 2:
			resId = R.string.STR_13_03_02_01_02;
			break;
		case 3:
			resId = R.string.STR_13_03_02_01_03;
			break;
		case 4:
			resId = R.string.STR_13_03_02_01_04;
			break;
		default:
			resId = -1;
			break;
		}
		return resId;
	}
}

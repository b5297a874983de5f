/*
 * Runs the wristband settings screen. It reads device settings from PreferencesUtils into switches
 * and labels, and switch changes are written straight back to those preferences. Other settings
 * open dialogs or child fragments placed in android_fragment_place. Opening the screen asks the
 * host activity, as an ISettingController, to open the DEVICE exchange; leaving either asks it to
 * close the exchange or closes at once, depending on checkDarty. The activity reports back through
 * onCompleteSettingPref, and the isOpen and isClose flags tell it which phase finished.
 * OnClickStopper locks block repeated taps until a dialog, child, animation or resume releases
 * them.
 */
package com.epson.pulsenseview.view.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.ble.constant.Vibration;
import com.epson.pulsenseview.constant.CommonDialogType;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.entity.sqlite.WorkAlarmSettingRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.MotionEventSplittingHelper;
import com.epson.pulsenseview.helper.NewBadgeHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAlarmSettingRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.InformationZoneDialog;
import com.epson.pulsenseview.view.dialog.LedDialog;
import com.epson.pulsenseview.view.dialog.NoticeTimingDialog;

import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.List;

/**
 * リストバンド設定フラグメント
 * 
 */
public class WristBandSettingFragment extends BaseFragment
implements IHardKeyListener, ISettingController, IView
{

	private static final int NOTIFICATION = 123;
	private static final int NOTIFICATION2 = 234;
	/**
	 * Gates the firmware row block in updateView, which enables or disables that row from the
	 * pairing state.
	 */
	private static final boolean FIRMUPDATE_RELEASE = true;
	/**
	 * Static, so the lookup result is shared by every instance of this fragment.
	 * getNotificationAction fills it; a null result is looked up again on the next call, because
	 * the cache test is a null check.
	 */
	private static String notificationAction;

	/**
	 * Placeholder shown in the firmware row while the version is marked undetermined and no
	 * override string has been given.
	 */
	private static final String DEVICE_FIRMWARE_VERSION_UNDETERMINED = "--.--";

	/**
	 * Bound to the inflated layout in onCreateView; the posted updateView body returns early while
	 * this is still null.
	 */
	AQuery query;
	/**
	 * Bit flags read from "vibration_flag_detail" on each refresh; each Vibration member is tested
	 * as bit 1 << ordinal.
	 */
	long vibrationFlagDetail;

	/**
	 * Opened in onCreateView and read by updateView to count the stored alarm records.
	 */
	Database database;
	/**
	 * Refreshed from the BLE layer at the start of every updateView pass, then reused by the
	 * battery, notification, version and firmware sections.
	 */
	boolean isPairing;

	/**
	 * Controls whether the notification-settings link is bound in onCreateView and which
	 * notification texts updateView shows.
	 */
	boolean isNotificationLinkEnable = true;
	/**
	 * The fragment currently shown in android_fragment_place. View refreshes, HTTP results,
	 * setting completions and back presses are forwarded to it while it is set.
	 * onChildFragmentClosed clears it.
	 */
	Fragment child = null;
	/**
	 * Set when the system notification settings screen is launched, so the click lock taken for
	 * that launch is released once this fragment resumes.
	 */
	private boolean mLockByNotificationChange;
	/**
	 * Kept from onCreateView so onStart can tell a fresh start from a recreated one.
	 */
	private Bundle savedInstanceState;

	/**
	 * While true, updateView shows deviceFirmwareVersion, or the placeholder, instead of the
	 * stored firmware version.
	 */
	boolean deviceFirmwareVersionUndetermined = false;
	String deviceFirmwareVersion = null;

	/**
	 * 端末のファームウェアバージョン が 未確定状態にするか
	 * @param flag　未確定状態にする:true/未確定ではない:false
	 * 
	 */
	public void setDeviceFirmwareVersionUndetermined(boolean flag) {
		// Takes effect on the next updateView pass. A successful setting exchange finished with no
		// child present clears it again.
		deviceFirmwareVersionUndetermined = flag;
	}

	/**
	 * 端末のバージョン番号を設定します
	 * @param devfw バージョン番号
	 * 
	 */
	public void setDeviceFirmwareVersion(String devfw) {
		// Passing null makes the undetermined display fall back to the "--.--" placeholder.
		deviceFirmwareVersion = devfw;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores isClose, so a recreated fragment that was already closing does not start a new
		// open exchange in onCreateView.
		if (savedInstanceState != null) {
			isClose = savedInstanceState.getBoolean("isClose");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with onCreate, which reads this key back after recreation.
		outState.putBoolean("isClose", isClose);
	}

	/**
	 * View生成処理
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LogUtils.d(LogUtils.m());

		this.savedInstanceState = savedInstanceState;
		View layout = inflater.inflate(R.layout.wristband_setting, container, false);

		Activity activity = getActivity();
		// AQuery's clicked(handler, name) finds the handler method by name through reflection.
		// Each named method must stay public, take a single View and keep the exact name in the
		// string.
		query = new AQuery(activity, layout);

		query.id(R.id.back_button).clicked(this, "onBackButtonClicked");
		query.id(R.id.wristband_last_update_btn).clicked(this, "onButtonLastUpdateClicked");
		query.id(R.id.wristband_led_btn).clicked(this, "onButtonLedClicked");
		query.id(R.id.wristband_vibration_btn).clicked(this, "onButtonVibrationClicked");
		query.id(R.id.wristband_information_zone_btn).clicked(this, "onButtonInformationZoneClicked");
		query.id(R.id.wristband_notice_timing_btn).clicked(this, "onButtonNoticeTimingClicked");
		query.id(R.id.wristband_notice_mail_btn).clicked(this, "onButtonMailClicked");
		query.id(R.id.wristband_notice_phone_btn).clicked(this, "onButtonPhoneClicked");
		query.id(R.id.wristband_notice_schedule_btn).clicked(this, "onButtonScheduleClicked");
		// The link row only gets a click handler when the link feature is on; otherwise updateView
		// hides its button.
		if (isNotificationLinkEnable) {
			query.id(R.id.wristband_notification_link_btn).clicked(this, "onButtonNotificationLinkClicked");
		}
		query.id(R.id.wristband_alarm_btn).clicked(this, "onButtonAlarmClicked");
		query.id(R.id.wristband_sleep_btn).clicked(this, "onButtonSleepClicked");
		query.id(R.id.wristband_error_low_temparature_btn).clicked(this, "onButtonErrorLowTemparatureClicked");
		query.id(R.id.wristband_error_other_btn).clicked(this, "onButtonErrorOtherErrorClicked");
		query.id(R.id.wristband_firmware_btn).clicked(this, "onButtonFirmwareClicked");

		switchVibration = (Switch) layout.findViewById(R.id.wristband_vibration_switch);
		// Writes "1" or "0" as the device vibration preference. This listener also runs when
		// updateView or onButtonVibrationClicked calls setChecked and the state changes.
		switchVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked) {
					PreferencesUtils.setString("device_vibration", "1");
				}
				else {
					PreferencesUtils.setString("device_vibration", "0");
				}

				// For this connected device name, vibration is stored as bit flags. Turning it on
				// builds a set with NOTIFICATION, ALARM and WARN_AND_ERROR, and timing position 0
				// then adds both zone bits. Turning it off stores 0, which updateView reads as off
				// and hides the timing row.
				if("PS-600".equals(Global.getBle().getConnectingDeviceName())){
					if(isChecked){
						EnumSet<Vibration> newEnumSet = Vibration.makeEnumSet(0L);
						newEnumSet.add(Vibration.NOTIFICATION);
						newEnumSet.add(Vibration.ALARM);
						newEnumSet.add(Vibration.WARN_AND_ERROR);
						changeVibrationFragDetailNoticeTiming(newEnumSet, 0);
					}
					else {
						PreferencesUtils.setLong("vibration_flag_detail", 0L);
					}

					updateView();
				}
			}
		});

		switchMail = (Switch) layout.findViewById(R.id.wristband_notice_mail_switch);
		// The mail, phone and schedule switches each store their boolean under their own key with
		// no other side effect. updateView's setChecked calls run these listeners whenever the
		// state changes.
		switchMail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				LogUtils.d("switchMailonCheckedChanged");
				PreferencesUtils.setBoolean("device_mail", isChecked);
			}
		});

		switchPhone = (Switch) layout.findViewById(R.id.wristband_notice_phone_switch);
		switchPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				LogUtils.d( "switchPhone:onCheckedChanged");
				PreferencesUtils.setBoolean("device_phone", isChecked);
			}
		});

		switchSchedule = (Switch) layout.findViewById(R.id.wristband_notice_schedule_switch);
		switchSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				LogUtils.d( "switchSchedule:onCheckedChanged");
				PreferencesUtils.setBoolean("device_schedule", isChecked);
			}
		});

		// A child fragment restored by the system is pointed back at this fragment, so it can
		// reach its parent again after recreation.
		Fragment f = getChildFragmentManager().findFragmentById(R.id.android_fragment_place);
		if (f!=null) {
			f.setTargetFragment(this, 0);
		}

		database = Database.open(true);
		// Snapshots taken when the screen opens. checkDarty compares the current preferences
		// against them to decide whether leaving needs a close exchange with the activity.
		deviceLedOriginal = PreferencesUtils.getString("device_led");
		deviceVibrationOriginal = PreferencesUtils.getString("device_vibration");
		informationZoneOriginal = PreferencesUtils.getLong("information_zone");
		deviceMailOriginal = PreferencesUtils.getBoolean("device_mail");
		devicePhoneOriginal = PreferencesUtils.getBoolean("device_phone");
		deviceScheduleOriginal = PreferencesUtils.getBoolean("device_schedule");

		LogUtils.d( "checkDarty(): deviceLedOriginal = " + deviceLedOriginal);
		LogUtils.d( "checkDarty(): deviceVibrationOriginal = " + deviceVibrationOriginal);
		LogUtils.d( "checkDarty(): informationZoneOriginal = " + informationZoneOriginal);
		LogUtils.d( "checkDarty(): deviceMailOriginal = " + deviceMailOriginal);
		LogUtils.d( "checkDarty(): devicePhoneOriginal = " + devicePhoneOriginal);
		LogUtils.d( "checkDarty(): deviceScheduleOriginal = " + deviceScheduleOriginal);

		// The refresh is posted to the main looper, so it runs after this method has returned the
		// layout.
		updateView();

		// Unless a restored state says the screen was closing, the first creation starts the open
		// exchange. The result arrives later in onCompleteSettingPref with isOpen still true.
		if (isClose == false) {
			isOpen = true;
			retry();
		}

		return layout;
	}

	/**
	 * Fragment初期化
	 */
	@Override
	public void onStart()
	{
		LogUtils.d(LogUtils.m());

		super.onStart();
		MotionEventSplittingHelper.disable(getView());


		if (savedInstanceState != null) {
			return;
		}
	}

	/**
	 * Fragment再開処理
	 */
	@Override
	public void onResume() {
		LogUtils.d("onResume");
		// Runs before the click lock is released and before the super call.
		SettingBaseMaskFragment.resumeMask(this);

		// Releases only the lock taken when the notification settings link was followed; other
		// resumes leave OnClickStopper untouched.
		if (mLockByNotificationChange) {
			OnClickStopper.unlock();
			mLockByNotificationChange = false;
		}

		super.onResume();
	}

	/**
	 * 画面更新処理（インターフェース実装）
	 */
	@Override
	public void updateView()
	{
		// Every refresh is posted to the main looper, so callers on any thread can use it. Each
		// pass re-reads all values from preferences rather than trusting the fields.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			private String last_update;
			private String ble_general_measure_error;
			private String ble_skin_temperature_error;
			private String device_serial_no;
			private String device_firmware_version;

			@Override
			public void run() {

				LogUtils.d(LogUtils.m());

				// The child is refreshed before the null checks below, so it is updated even while
				// this fragment has no view or activity.
				if (child instanceof IView) {
					((IView) child).updateView();
				}

				if (query == null) {
					return;
				}
				if (getActivity() == null) {
					return;
				}

				/* 設定情報の取得 */
				last_update = PermanentPreferencesUtils.getString("last_update");
				battery_level = PreferencesUtils.getInt("battery_level");
				device_led = PreferencesUtils.getString("device_led");
				device_vibration = PreferencesUtils.getString("device_vibration");
				information_zone = PreferencesUtils.getLong("information_zone");
				vibrationFlagDetail = PreferencesUtils.getLong("vibration_flag_detail");
				device_mail = PreferencesUtils.getBoolean("device_mail");
				device_phone = PreferencesUtils.getBoolean("device_phone");
				device_schedule = PreferencesUtils.getBoolean("device_schedule");
				sleep_setting_enable = PreferencesUtils.getString("sleep_setting_enable");
				sleep_start_time = PreferencesUtils.getString("sleep_start_time");
				sleep_end_time = PreferencesUtils.getString("sleep_end_time");
				ble_general_measure_error = PreferencesUtils.getString("ble_general_measure_error");
				ble_skin_temperature_error = PreferencesUtils.getString("ble_skin_temperature_error");
				device_serial_no = PreferencesUtils.getString("device_serial_no");
				device_firmware_version = PreferencesUtils.getString("device_firmware_version");

				// Example: undetermined with no override shows "--.--"; undetermined with override
				// "1.02" shows "1.02", whatever is stored.
				if (deviceFirmwareVersionUndetermined) {
					if (deviceFirmwareVersion != null) {
						device_firmware_version = deviceFirmwareVersion;
					} else {
						device_firmware_version = DEVICE_FIRMWARE_VERSION_UNDETERMINED;
					}
				}

				LogUtils.d("last_update = " + last_update);
				LogUtils.d("battery_level = " + battery_level);
				LogUtils.d("device_led = " + device_led);
				LogUtils.d("device_vibration = " + device_vibration);
				LogUtils.d("information_zone = " + information_zone);
				LogUtils.d("vibrationFlagDetail = " + vibrationFlagDetail);
				LogUtils.d("device_mail = " + device_mail);
				LogUtils.d("device_phone = " + device_phone);
				LogUtils.d("device_schedule = " + device_schedule);
				LogUtils.d("sleep_setting_enable = " + sleep_setting_enable);
				LogUtils.d("sleep_start_time = " + sleep_start_time);
				LogUtils.d("sleep_end_time = " + sleep_end_time);
				LogUtils.d("ble_general_measure_error = " + ble_general_measure_error);
				LogUtils.d("ble_skin_temperature_error = " + ble_skin_temperature_error);
				LogUtils.d("device_serial_no = " + device_serial_no);
				LogUtils.d("device_firmware_version = " + device_firmware_version);


				isPairing = Global.getBle().isPairing();
				// The battery bar and the enabled notification switches need both pairing and a
				// non-negative level. A negative level is handled like an unpaired band. Example:
				// pairing with level 55 sets the bar to 55; level -1 shows the unpaired panel.
				if (isPairing && battery_level >= 0) {
					// ペアリング済み もしくは切断されたが接続ロストをしていない時
					int new_battery_level = battery_level;
					query.id(R.id.wristband_battery_base_layout).visibility(View.VISIBLE);
					query.id(R.id.wristband_battery_bar).visibility(View.VISIBLE);
					query.id(R.id.wristband_battery_bar).getProgressBar().setProgress(new_battery_level);
					query.id(R.id.fragment_wrist_band_setting_unpaired).visibility(View.GONE);
				}
				else {
					query.id(R.id.wristband_battery_base_layout).visibility(View.GONE);
					query.id(R.id.wristband_battery_bar).visibility(View.GONE);
					query.id(R.id.fragment_wrist_band_setting_unpaired).visibility(View.VISIBLE);
					query.id(R.id.fragment_wrist_band_setting_unpaired_message_text_view).text("");
				}

				// Nulls become empty strings so the equals calls below cannot throw. Empty values
				// then match no case and leave those labels unchanged.
				if (last_update == null) { last_update = ""; }
				if (device_led == null) { device_led = ""; }
				if (device_vibration == null) { device_vibration = ""; }
				if (sleep_setting_enable == null) { sleep_setting_enable = ""; }
				if (sleep_start_time == null) { sleep_start_time = ""; }
				if (sleep_end_time == null) { sleep_end_time = ""; }
				if (ble_general_measure_error == null) { ble_general_measure_error = ""; }
				if (ble_skin_temperature_error == null) { ble_skin_temperature_error = ""; }

				/* LED */
				if("PS-600".equals(Global.getBle().getConnectingDeviceName())){
					query.id(R.id.wristband_led_btn).visibility(View.GONE);
				}
				else if (device_led.equals("0")) {
					query.id(R.id.wristband_led_text).text(getActivity().getString(R.string.StringSettingLEDNever));
				}
				else if (device_led.equals("1")) {
					query.id(R.id.wristband_led_text).text(getActivity().getString(R.string.StringSettingLEDWorking));
				}
				else if (device_led.equals("2")) {
					query.id(R.id.wristband_led_text).text(getActivity().getString(R.string.StringSettingLEDOnly));
				}
				else if (device_led.equals("3")) {
					query.id(R.id.wristband_led_text).text(getActivity().getString(R.string.StringSettingLEDAlways));
				}

				/* IT情報ゾーン */
				if (information_zone == 0) {
					query.id(R.id.wristband_information_zone_text).text(getActivity().getString(R.string.StringSettingInformationZoneAlways));
				}
				else if (information_zone == 1) {
					query.id(R.id.wristband_information_zone_text).text(getActivity().getString(R.string.StringSettingInformationZoneWorking));
				}
				else if (information_zone == 2) {
					query.id(R.id.wristband_information_zone_text).text(getActivity().getString(R.string.StringSettingInformationZoneForWork));
				}
				else if (information_zone == 3) {
					query.id(R.id.wristband_information_zone_text).text(getActivity().getString(R.string.StringSettingInformationZoneDisable));
				}

				/* 振動 */
				if("PS-600".equals(Global.getBle().getConnectingDeviceName())){
					// Each test masks one bit: (flags & 1 << ordinal) equals that mask only when
					// the bit is set. Both zone bits give the "always" label, only ZONE_UPPER the
					// "working" label and only ZONE_LOWER the other label. Neither bit leaves the
					// text as it was.
					if((vibrationFlagDetail & 1 << Vibration.ZONE_UPPER.ordinal()) == 1 << Vibration.ZONE_UPPER.ordinal() &&
							(vibrationFlagDetail & 1 << Vibration.ZONE_LOWER.ordinal()) == 1 << Vibration.ZONE_LOWER.ordinal()){
						query.id(R.id.wristband_notice_timing_text).text(getActivity().getString(R.string.StringSettingVibrationNoticeTimingAlways));
					}
					else if((vibrationFlagDetail & 1 << Vibration.ZONE_UPPER.ordinal()) == 1 << Vibration.ZONE_UPPER.ordinal()){
						query.id(R.id.wristband_notice_timing_text).text(getActivity().getString(R.string.StringSettingVibrationNoticeTimingWorking));
					}
					else if((vibrationFlagDetail & 1 << Vibration.ZONE_LOWER.ordinal()) == 1 << Vibration.ZONE_LOWER.ordinal()){
						query.id(R.id.wristband_notice_timing_text).text(getActivity().getString(R.string.StringSettingVibrationNoticeTimingForWork));
					}

					// Zero flags mean vibration is off. A setChecked that changes the switch state
					// runs the listener, which writes the preferences again.
					if (vibrationFlagDetail == 0L) {
						switchVibration.setChecked(false);
						query.id(R.id.wristband_notice_timing_btn).visibility(View.GONE);
					}
					else {
						switchVibration.setChecked(true);
						query.id(R.id.wristband_notice_timing_btn).visibility(View.VISIBLE);
					}
				}
				else {
					// Other devices use the "0"/"1" preference string. Any other value leaves the
					// switch as it is, and the timing row stays hidden.
					if (device_vibration.equals("0")) {
						switchVibration.setChecked(false);
					}
					else if (device_vibration.equals("1")) {
						switchVibration.setChecked(true);
					}
					query.id(R.id.wristband_notice_timing_btn).visibility(View.GONE);
				}

				/* 業務用ID設定された時に、レイアウト変更 */
				if (PreferencesUtils.getBoolean("business_service_id") == true) {
					query.id(R.id.wristband_notice_layout).visibility(View.GONE);
				}


				/* WristBandNotification */
				if (isPairing && battery_level >= 0) {
					switchMail.setEnabled(true);
					switchPhone.setEnabled(true);
					switchSchedule.setEnabled(true);
					query.id(R.id.wristband_notice_mail_btn).enabled(true);
					query.id(R.id.wristband_notice_phone_btn).enabled(true);
					query.id(R.id.wristband_notice_schedule_btn).enabled(true);

					switchMail.setChecked(device_mail);
					switchPhone.setChecked(device_phone);
					switchSchedule.setChecked(device_schedule);
				}
				else {
					query.id(R.id.wristband_notice_mail_btn).enabled(false);
					query.id(R.id.wristband_notice_phone_btn).enabled(false);
					query.id(R.id.wristband_notice_schedule_btn).enabled(false);
					switchMail.setEnabled(false);
					switchPhone.setEnabled(false);
					switchSchedule.setEnabled(false);
				}

				// An alarm counts as registered when its delete flag is "0" and its enable flag is
				// "1". One such record is enough for the "registered" label.
				List<WorkAlarmSettingRecordEntity> entities = WorkAlarmSettingRecordsModel.selectAll(database);

				LogUtils.d("count = " + entities.size());

				int cnt = 0;
				for(int index = 0; index < entities.size(); index++){
					String delete_flag = entities.get(index).getDeleteFlag();
					String enable_flag = entities.get(index).getEnableFlag();
					LogUtils.d("alarmNo[" + index + "] = " + entities.get(index).getAlarmNo());
					LogUtils.d("enableFlag[" + index + "] = " + entities.get(index).getEnableFlag());
					LogUtils.d("alarmTime[" + index + "] = " + entities.get(index).getAlarmTime());
					LogUtils.d("moveDay[" + index + "] = " + entities.get(index).getMoveDay());
					LogUtils.d("checkWindow[" + index + "] = " + entities.get(index).getCheckWindow());
					LogUtils.d("deleteFlag[" + index + "] = " + entities.get(index).getDeleteFlag());
					LogUtils.d("createdAt[" + index + "] = " + entities.get(index).getCreatedAt());
					LogUtils.d("updatedAt[" + index + "] = " + entities.get(index).getUpdatedAt());

					if (delete_flag.equals("0") && enable_flag.equals("1")){
						cnt++;
					}
				}

				if(cnt > 0) {
					query.id(R.id.wristband_alarm_text).text(getActivity().getString(R.string.string_alarm_setting_register));
				}
				else {
					query.id(R.id.wristband_alarm_text).text(getActivity().getString(R.string.string_alarm_setting_not_register));
				}

				/* 睡眠 */
				if (sleep_setting_enable.equals("1")) {

					// Equal start and end times count as not set. Example: "23:00" to "23:00"
					// shows the not-registered text.
					if (sleep_start_time.equals(sleep_end_time)) {
						query.id(R.id.wristband_sleep_text).text(getActivity().getString(R.string.string_alarm_setting_not_register));
					}
					else {
						String sleep_disp_start_time;
						String sleep_disp_end_time;
						if (EnvironmentPreferenceHelper.getTimeStyle() == EnvironmentPreferenceHelper.TimeStyleType.TIME_STYLE_24) {
							sleep_disp_start_time = sleep_start_time;
							sleep_disp_end_time = sleep_end_time;
						}
						else {
							// The stored "HH:mm" gets ":00" appended to form the seconds before
							// conversion. Example: "23:00" is passed as "23:00:00".
							sleep_disp_start_time = DateTimeConvertHelper.getTimeStringUTC(sleep_start_time+":00", false);
							sleep_disp_end_time = DateTimeConvertHelper.getTimeStringUTC(sleep_end_time+":00", false);
						}

						String timeString = sleep_disp_start_time + " - " + sleep_disp_end_time;
						query.id(R.id.wristband_sleep_text).text(timeString);
					}
				}
				else {
					query.id(R.id.wristband_sleep_text).text(getActivity().getString(R.string.string_alarm_setting_not_register));
				}

				/* 最終更新 */
				last_update = DateTimeConvertHelper.getDateTimeString(last_update);
				ble_skin_temperature_error = DateTimeConvertHelper.getDateTimeString(ble_skin_temperature_error);
				ble_general_measure_error = DateTimeConvertHelper.getDateTimeString(ble_general_measure_error);

				LogUtils.d("error check :last_update = " + last_update);
				LogUtils.d("error check :ble_skin_temperature_error = " + ble_skin_temperature_error);
				LogUtils.d("error check :ble_general_measure_error = " + ble_general_measure_error);

				query.id(R.id.wristband_last_update_text).text(last_update);
				query.id(R.id.wristband_error_low_temparature_text).text(ble_skin_temperature_error);
				query.id(R.id.wristband_error_other_text).text(ble_general_measure_error);

				/* 端末バージョン */
				if (isPairing && battery_level >= 0) {
					query.id(R.id.wristband_serial_no_text).text(device_serial_no);
					query.id(R.id.wristband_firmware_text).text(device_firmware_version != null ? device_firmware_version : "");
				}
				else {
					query.id(R.id.wristband_serial_no_text).text("");
					query.id(R.id.wristband_firmware_text).text("");
				}

				/* 通知キャプチャ */
				String notification = null;

				// When the notification listener settings action exists, the title and link texts
				// depend on the API level: below KITKAT_WATCH (API 20) they use one set of
				// strings, otherwise another. Without the action, the title shows an error in
				// opaque red (ARGB 0xffff0000), the link is hidden and the three switches are
				// disabled.
				if (isNotificationLinkEnable) {
					String appName;
					notification = getNotificationAction();
					if (notification != null) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
							query.id(R.id.wristband_notification_title_text).text(getActivity().getString(R.string.StringSettingNotificationTitleM));
							appName = getActivity().getString(R.string.StringDeleteHep);
							query.id(R.id.wristband_notification_link_btn).text(getActivity().getString(R.string.StringSettingNotificationSetM, appName));
						}
						else {
							query.id(R.id.wristband_notification_title_text).text(getActivity().getString(R.string.StringSettingNotificationTitleM6));
							appName = getActivity().getString(R.string.StringBgHep);
							query.id(R.id.wristband_notification_link_btn).text(getActivity().getString(R.string.StringSettingNotificationSetM, appName));
						}
					}
					else { // 通知設定画面が無い場合
						query.id(R.id.wristband_notification_title_text).getTextView().setTextColor(0xffff0000);
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
							appName = getActivity().getString(R.string.StringDeleteHep);
							query.id(R.id.wristband_notification_title_text).text(getActivity().getString(R.string.StringSettingNotificationErrorM, appName));
						}
						else {
							appName = getActivity().getString(R.string.StringBgHep);
							query.id(R.id.wristband_notification_title_text).text(getActivity().getString(R.string.StringSettingNotificationErrorM, appName));
						}
						query.id(R.id.wristband_notification_link_btn).getTextView().setVisibility(View.GONE);
						// 通知設定画面が無い場合はスイッチを無効にする
						setNotificationDisable();
					}
				}
				else {
					// 通知設定リンク無効
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
						query.id(R.id.wristband_notification_title_text).text(getActivity().getString(R.string.StringSettingNotificationTitleM));
					}
					else {
						query.id(R.id.wristband_notification_title_text).text(getActivity().getString(R.string.StringSettingNotificationTitleM6));
					}
					query.id(R.id.wristband_notification_link_btn).getTextView().setVisibility(View.GONE);
				}

				/*
				 * ファームアップデート有効化
				 */
				if (FIRMUPDATE_RELEASE) {
					if (isPairing) {
						query.id(R.id.wristband_firmware_title_text).textColor(getResources().getColor(R.color.settingsItemValueEnabledColor));
						query.id(R.id.wristband_firmware_new_image).visibility(View.VISIBLE);
						query.id(R.id.wristband_firmware_btn).clickable(true);
					}
					else {
						query.id(R.id.wristband_firmware_title_text).textColor(getResources().getColor(R.color.settingsItemValueDisabledColor));
						query.id(R.id.wristband_firmware_new_image).visibility(View.INVISIBLE);
						query.id(R.id.wristband_firmware_btn).clickable(false);
					}
				}

				// 新着NEWバッジ表示有無
				if (NewBadgeHelper.getNewBadgeStateWristBand()) {
					query.id(R.id.wristband_new_image).visibility(View.VISIBLE);
				}
				else {
					query.id(R.id.wristband_new_image).visibility(View.GONE);
				}
			}
		});
	}

	/*
	 * ファームアップデートボタン
	 */
	public void onButtonFirmwareClicked(View view) {
		LogUtils.d("OnClickStopperTest :start");

		// The child replaces the content of android_fragment_place without a back stack entry. The
		// lock taken here is released in onChildFragmentClosed.
		FirmwareSettingFragment child = new FirmwareSettingFragment();
		if (OnClickStopper.lock(child)) {
			getChildFragmentManager().beginTransaction().replace(R.id.android_fragment_place, child).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
			this.child = child;
		}
	}

	/**
	 * LEDボタンクリック処理
	 * @param view View
	 */
	public void onButtonLedClicked(View view)
	{
		LogUtils.d("OnClickStopperTest :start");
		// The lock blocks a second dialog. onDialogClosed below refreshes the view and releases
		// it.
		LedDialog f = new LedDialog();
		if (OnClickStopper.lock(f)) {
			LogUtils.d("OnClickStopperTest :locked");
			f.setTargetFragment(this, 0);
			f.show(getFragmentManager(), "LedDialog");
		}
	}

	/**
	 * 振動ボタン処理
	 * @param view view
	 */
	public void onButtonVibrationClicked(View view) {
		LogUtils.d("onButtonVibrationClicked");
		// Flipping the switch runs its change listener, which stores the new value; no dialog or
		// lock is involved.
		switchVibration.setChecked(!switchVibration.isChecked());
	}

	/**
	 *IT情報ゾーンボタン処理
	 * @param view view
	 */
	public void onButtonInformationZoneClicked(View view) {
		LogUtils.d("onButtonInformationZoneClicked");

		InformationZoneDialog f = new InformationZoneDialog();
		if (OnClickStopper.lock(f)) {
			f.setTargetFragment(this, 0);
			f.show(getFragmentManager(), "InformationZoneDialog");
		}
	}

	/**
	 *通知タイミングボタン処理
	 * @param view view
	 */
	public void onButtonNoticeTimingClicked(View view) {
		LogUtils.d("onButtonNoticeTimingClicked");

		NoticeTimingDialog f = new NoticeTimingDialog();
		if (OnClickStopper.lock(f)) {
			f.setTargetFragment(this, 0);
			// The chosen position is applied to the flags freshly read from preferences, so the
			// other vibration bits are kept.
			f.setOnNoticeTimingListener(new NoticeTimingDialog.OnSelectNoticeTimingListener() {
				@Override
				public void onSelectNoticeTiming(int position) {
					EnumSet<Vibration> newEnumSet = Vibration.makeEnumSet(PreferencesUtils.getLong("vibration_flag_detail"));
					changeVibrationFragDetailNoticeTiming(newEnumSet, position);
				}
			});
			f.show(getFragmentManager(), "NoticeTimingDialog");
		}
	}

	/**
	 *通知タイミングボタン処理
	 * @param position ゾーンの値
	 * @param newEnumSet Vibration
	 */
	public void changeVibrationFragDetailNoticeTiming(EnumSet<Vibration> newEnumSet, int position) {

		// Only the two zone bits change; other positions change neither. Example: flags holding
		// only ZONE_UPPER with position 2 end up holding only ZONE_LOWER. The set is stored in
		// every case.
		if(position == 0) {
			// ゾーン上＋ゾーン下
			newEnumSet.add(Vibration.ZONE_UPPER);
			newEnumSet.add(Vibration.ZONE_LOWER);
		}
		else if(position == 1) {
			// ゾーン上のみ
			newEnumSet.add(Vibration.ZONE_UPPER);
			newEnumSet.remove(Vibration.ZONE_LOWER);
		}
		else if(position == 2) {
			// ゾーン下のみ
			newEnumSet.add(Vibration.ZONE_LOWER);
			newEnumSet.remove(Vibration.ZONE_UPPER);
		}

		// The set is converted back to a long and saved; updateView reads it from the same key.
		PreferencesUtils.setLong("vibration_flag_detail", Vibration.makeBitFlags(newEnumSet));
		LogUtils.d("VIBRATION_FLAG_DETAIL = " + Vibration.makeBitFlags(newEnumSet));
	}

	/**
	 *メール通知ボタン処理
	 * @param view view
	 */
	public void onButtonMailClicked(View view) {
		LogUtils.d("onButtonMailClicked");
		switchMail.setChecked(!switchMail.isChecked());
	}

	/**
	 *電話通知ボタン処理
	 * @param view view
	 */
	public void onButtonPhoneClicked(View view) {
		LogUtils.d("onButtonPhoneClicked");
		switchPhone.setChecked(!switchPhone.isChecked());
	}

	/**
	 *通定通知ボタン処理
	 * @param view view
	 */
	public void onButtonScheduleClicked(View view) {
		LogUtils.d("onButtonScheduleClicked");
		switchSchedule.setChecked(!switchSchedule.isChecked());

	}

	/**
	 *通知設定リンクボタン処理
	 * @param view view
	 */
	public void onButtonNotificationLinkClicked(View view) {
		LogUtils.d("onButtonNotificationLinkClicked");

		// Returns before taking the lock when the activity is gone or closing, so no lock is left
		// held.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		if (activity.isDestroyed()) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}

		// The lock stays held after a successful launch; onResume releases it through
		// mLockByNotificationChange. The error dialog releases it on failure.
		if (!OnClickStopper.lock(this)) {
			return;
		}

		mLockByNotificationChange = true;

		String s = getNotificationAction();
		if (s != null) {
			try {
				activity.startActivity(new Intent(s));
			}
			catch(ActivityNotFoundException e) {
				e.printStackTrace();
				try {
					// Retries with "ACTION_" inserted before the last dotted segment. Example:
					// "x.y.Z" becomes "x.y.ACTION_Z".
					s = s.replaceAll("\\.([^\\.]+)$", "\\.ACTION_$1");
					activity.startActivity(new Intent(s));
				}
				catch(ActivityNotFoundException e2) {
					e2.printStackTrace();
					showNotificationError();
				}
			}
		}
		else {
			showNotificationError();
		}
	}

	/**
	 * Each dialog outcome, whether cancel, detail or button, releases the lock taken by the link
	 * handler.
	 */
	private void showNotificationError() {
		String appName;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			appName = getActivity().getString(R.string.StringDeleteHep);
		}
		else {
			appName = getActivity().getString(R.string.StringBgHep);
		}

		CommonDialogType mpType = CommonDialogType.OK;

		String errorMessage = getActivity().getString(R.string.StringSettingNotificationErrorM, appName);
		DialogHelper.openCommonDialog(getActivity(), mpType, errorMessage, new CommonDialog.CommonDialogListener()
		{
			@Override
			public void onCancel() {
				OnClickStopper.unlock();
			}

			@Override
			public void onDetailButtonClick(LocalError error) {
				OnClickStopper.unlock();
			}

			@Override
			public void onButtonClick(CommonDialog dialog, int buttonIndex)
			{
				OnClickStopper.unlock();
			}
		}, false);
	}

	/**
	 * The constant is read from Settings by reflection, so a platform without that field yields
	 * null instead of failing. It is a static field, so the null receiver given to get is ignored.
	 */
	final String getNotificationAction() {
		if (notificationAction == null) {
			String s = null;

			try {
				Class<Settings> clazz = Settings.class;
				Field f = clazz.getField("ACTION_NOTIFICATION_LISTENER_SETTINGS");
				Object v = f.get(s);
				s = v.toString();
			} catch (NoSuchFieldException e) {
				LogUtils.w("ACTION_NOTIFICATION_LISTENER_SETTINGS is not defined.");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				LogUtils.w("ACTION_NOTIFICATION_LISTENER_SETTINGS is not defined.");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				LogUtils.w("ACTION_NOTIFICATION_LISTENER_SETTINGS is not defined.");
				e.printStackTrace();
			}
			notificationAction = s;
		}
		return notificationAction;
	}

	/**
	 * Disables the three switches only; their checked state and preferences stay unchanged.
	 */
	protected void setNotificationDisable() {
		switchMail.setEnabled(false);
		switchPhone.setEnabled(false);
		switchSchedule.setEnabled(false);
	}

	/**
	 * A switch whose state changes runs its listener here, so the stored preferences become false
	 * too.
	 */
	protected void setNotificationFalse() {
		switchMail.setChecked(false);
		switchPhone.setChecked(false);
		switchSchedule.setChecked(false);
	}

	/**
	 *アラーム設定ボタン処理
	 * @param view view
	 */
	public void onButtonAlarmClicked(View view) {
		LogUtils.d("onButtonAlarmClicked");

		// Same pattern as the firmware row: locked on the new child, shown without a back stack
		// entry, and unlocked when it reports closing.
		AlarmSettingFragment f = new AlarmSettingFragment();
		if (OnClickStopper.lock(f)) {
			getChildFragmentManager().beginTransaction().replace(R.id.android_fragment_place, f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
			this.child = f;
		}

	}

	/**
	 *睡眠設定ボタン処理
	 * @param view view
	 */
	public void onButtonSleepClicked(View view) {
		LogUtils.d("onButtonSleepClicked");

		SleepSettingFragment f = new SleepSettingFragment();
		if (OnClickStopper.lock(f)) {
			getChildFragmentManager().beginTransaction().replace(R.id.android_fragment_place, f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
			this.child = f;
		}

	}

	/**
	 *最終更新ボタン処理
	 * @param view view
	 */
	public void onButtonLastUpdateClicked(View view) {
		LogUtils.d("onButtonLastUpdateClicked");
		// Locks on the tapped view to block double taps; release happens outside this fragment.
		if (OnClickStopper.lock(view)) {
			ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLastUpdateURL());
		}
	}

	/**
	 *温度センサエラーボタン処理
	 * @param view view
	 */
	public void onButtonErrorLowTemparatureClicked(View view) {

		LogUtils.d("onButtonErrorLowTemparatureClicked");
		if (OnClickStopper.lock(view)) {
			ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLowTemperatureErrorURL());
		}

	}

	/**
	 *その他エラーボタン処理
	 * @param view view
	 */
	public void onButtonErrorOtherErrorClicked(View view) {

		LogUtils.d("onButtonErrorOtherErrorClicked");
		if (OnClickStopper.lock(view)) {
			ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpOtherErrorURL());
		}

	}

	/**
	 *戻るボタン処理
	 * @param view view
	 */
	public void onBackButtonClicked(View view)
	{
		// Three cases. If isClose is already set, an open exchange is started instead. The
		// assignment after this block sets isClose back to true, so onCompleteSettingPref closes
		// the screen once that exchange succeeds. Changed settings start a close exchange.
		// Unchanged settings close at once.
		if (OnClickStopper.lock(this)) {
			LogUtils.d("onBackButtonClicked : isClose = "+ isClose);
			if (isClose) {
				isClose = false;
				isOpen = true;
				retry();
			}
			else if (checkDarty()) {
				LogUtils.d("onBackButtonClicked:isDarty");
				isOpen = false;
				retry();
			} else {
				close();
			}
		}
		isClose = true;
	}

	/**
	 * Reloads the compared values into the shared fields that updateView also uses. For this
	 * device name it reports changes every time, so leaving runs the close exchange. Otherwise it
	 * compares LED, vibration, zone, mail, phone and schedule against the snapshots; vibration
	 * flag details are not compared.
	 */
	private boolean checkDarty() {
		LogUtils.d("checkDarty()");

		device_led = PreferencesUtils.getString("device_led");
		device_vibration = PreferencesUtils.getString("device_vibration");
		information_zone = PreferencesUtils.getLong("information_zone");
		device_mail = PreferencesUtils.getBoolean("device_mail");
		device_phone = PreferencesUtils.getBoolean("device_phone");
		device_schedule = PreferencesUtils.getBoolean("device_schedule");

		LogUtils.d( "checkDarty(): deviceLedOriginal = " + deviceLedOriginal);
		LogUtils.d( "checkDarty(): device_led = " + device_led);
		LogUtils.d( "checkDarty(): deviceVibrationOriginal = " + deviceVibrationOriginal);
		LogUtils.d( "checkDarty(): device_vibration = " + device_vibration);
		LogUtils.d( "checkDarty(): informationZoneOriginal = " + informationZoneOriginal);
		LogUtils.d( "checkDarty(): information_zone = " + information_zone);
		LogUtils.d( "checkDarty(): deviceMailOriginal = " + deviceMailOriginal);
		LogUtils.d( "checkDarty(): device_mail = " + device_mail);
		LogUtils.d( "checkDarty(): devicePhoneOriginal = " + devicePhoneOriginal);
		LogUtils.d( "checkDarty(): device_phone = " + device_phone);
		LogUtils.d( "checkDarty(): deviceScheduleOriginal = " + deviceScheduleOriginal);
		LogUtils.d( "checkDarty(): device_schedule = " + device_schedule);

		if("PS-600".equals(Global.getBle().getConnectingDeviceName())){
			return true;
		}
		else {
			boolean is_darty = false;

			if (deviceLedOriginal.equals(device_led) == false) {
				is_darty = true;
			}

			if (deviceVibrationOriginal.equals(device_vibration) == false) {
				is_darty = true;
			}

			if (informationZoneOriginal != information_zone) {
				is_darty = true;
			}

			if (deviceMailOriginal != device_mail) {
				is_darty = true;
			}

			if (devicePhoneOriginal != device_phone) {
				is_darty = true;
			}

			if (deviceScheduleOriginal != device_schedule) {
				is_darty = true;
			}

			LogUtils.d( "checkDarty(): is darty = "+ is_darty);
			return is_darty;
		}

	}

	/**
	 * Refreshes the labels the dialog may have changed, then releases the lock taken when the
	 * dialog was opened.
	 */
	public void onDialogClosed(){
		LogUtils.d("led test :onDialogClosed");
		updateView();
		OnClickStopper.unlock();
	}

	/**
	 * The host activity must implement ISettingController, or the cast throws ClassCastException.
	 * The progress dialog opened here is closed in onCompleteSettingPref with
	 * closeNetworkProgress2.
	 */
	private void retry() {

		ISettingController controller = ((ISettingController) getActivity());
		DialogHelper.openNetworkProgress(getActivity());

		if (isOpen) {
			controller.onOpenSettingPref(SettingPrefType.DEVICE);
		}
		else {
			controller.onCloseSettingPref(SettingPrefType.DEVICE);
		}
	}

	/**
	 * Posted to the main looper. It throws BadLogicException when the parent is not a
	 * SettingsFragment, because closing goes through that parent.
	 */
	final void close() {

		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run() {

				Fragment parentFragment = getParentFragment();
				if (!(parentFragment instanceof SettingsFragment)) {
					throw new BadLogicException("SettingsFragment not found.");
				}

				closeThisFragment();
			}
		});
	}

	/**
	 * The parent removes this fragment; its own onChildFragmentClosed is expected to handle the
	 * transaction.
	 */
	final void closeThisFragment() {
		SettingsFragment parent = (SettingsFragment)getParentFragment();
		parent.onChildFragmentClosed(this);
	}

	/**
	 * 画面遷移アニメーション追加
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

		// Custom animations are used only for an entering open and an exiting close; other
		// transitions fall back to the base class.
		Animation anim;
		if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) && (enter)) {
			anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_open_enter);
		}
		else if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) && (!enter)) {
			anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_close_exit);
		}
		else {
			anim = super.onCreateAnimation(transit, enter, nextAnim);
		}

		if (anim != null) {
			// The click lock is handed to OnClickStopper together with the animation, so its
			// release is tied to that animation instead of happening at once.
			OnClickStopper.unlock(anim);
		}
		return anim;
	}

	@Override
	public void onHttpComplete(LocalError error, WebResponseEntity response) {
		LogUtils.d(LogUtils.m());
		// The child gets the result first; this screen then refreshes itself regardless.
		if (child instanceof IView) {
			((IView) child).onHttpComplete(error, response);
		}
		updateView();
	}

	@Override
	public void showError(String errorMessage) {
	}

	public void onChildFragmentClosed(Fragment child) {
		// The commit can throw IllegalStateException once state has been saved. That case is only
		// logged, so the view is not refreshed, the lock is kept and child stays set.
		try {
			// addToBackStack(null)してないのでpopBackStack()はしない。
			getChildFragmentManager().beginTransaction().remove(child).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
			updateView();
			OnClickStopper.unlock();
			this.child = null;
		}
		catch(IllegalStateException e) {
			LogUtils.d("onChildFragmentClosed:e = " + e.toString());
		}
	}

	@Override
	public void onOpenSettingPref(SettingPrefType type) {
	}

	@Override
	public void onCloseSettingPref(SettingPrefType type) {
	}

	@Override
	public void onCompleteSettingPref(SettingPrefType type, final LocalError error) {
		LogUtils.d( LogUtils.m());
		// A child controller takes the result, and this fragment then does nothing with it. A
		// child that is not a controller drops the result; only with no child present does this
		// screen handle it.
		if (child instanceof ISettingController) {
			LogUtils.d( LogUtils.m() + ":child");
			((ISettingController)child).onCompleteSettingPref(type, error);
		}
		else if (child != null){
			LogUtils.d( LogUtils.m() + ":child is not implementation ISettingController");
		}
		else {
			LogUtils.d( LogUtils.m() + ":child is null");
			// Only DEVICE, SLEEP, ALARM and FIRMUPDATE results are handled; other types are
			// ignored.
			if (type == SettingPrefType.DEVICE ||
					type == SettingPrefType.SLEEP ||
					type == SettingPrefType.ALARM ||
					type == SettingPrefType.FIRMUPDATE) {

				// A successful exchange means the stored firmware version is current again, so the
				// override display is dropped.
				if (LocalError.ERROR_NONE == error) {
					deviceFirmwareVersionUndetermined = false;
				}

				updateView();
				DialogHelper.closeNetworkProgress2();
				LogUtils.d("OnClickStopperTest :onCompleteSettingPref");

				if (error == LocalError.ERROR_NONE) {
					LogUtils.d("onCompleteSettingPref:OK");

					// A successful close exchange ends the screen; isClose takes priority over
					// isOpen.
					if (isClose) {
						LogUtils.d("onCompleteSettingPref:isClose");
						close();
						return;
					}

					// After a successful open, the snapshots are retaken so checkDarty compares
					// against the values just read. Clearing isOpen makes later completions skip
					// this block.
					if (isOpen) {
						deviceLedOriginal = PreferencesUtils.getString("device_led");
						deviceVibrationOriginal = PreferencesUtils.getString("device_vibration");
						informationZoneOriginal = PreferencesUtils.getLong("information_zone");
						vibrationFlagDetailOriginal = PreferencesUtils.getLong("vibration_flag_detail");
						deviceMailOriginal = PreferencesUtils.getBoolean("device_mail");
						devicePhoneOriginal = PreferencesUtils.getBoolean("device_phone");
						deviceScheduleOriginal = PreferencesUtils.getBoolean("device_schedule");

						LogUtils.d( "checkDarty(): deviceLedOriginal = " + deviceLedOriginal);
						LogUtils.d( "checkDarty(): deviceVibrationOriginal = " + deviceVibrationOriginal);
						LogUtils.d( "checkDarty(): informationZoneOriginal = " + informationZoneOriginal);
						LogUtils.d( "checkDarty(): vibrationFlagDetailOriginal = " + vibrationFlagDetailOriginal);
						LogUtils.d( "checkDarty(): deviceMailOriginal = " + deviceMailOriginal);
						LogUtils.d( "checkDarty(): devicePhoneOriginal = " + devicePhoneOriginal);
						LogUtils.d( "checkDarty(): deviceScheduleOriginal = " + deviceScheduleOriginal);

						isOpen = false;
						if (isNotificationLinkEnable) {
							String s = getNotificationAction();
							// Without a notification settings screen, the three switches are
							// unchecked; their listeners store false.
							if (s == null) {
								setNotificationFalse();
							}
						}
					}
				} else {
					LogUtils.d("onCompleteSettingPref:NG");
					if (getActivity() == null) {
						return;
					}
					// The dialog is built on the UI thread and checks again that the activity is
					// still alive.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Activity activity = getActivity();
							if ((activity == null) || (activity.isFinishing()) || (activity.isDestroyed())) {
								return;
							}

							// ダイアログ重複させないようロック
							OnClickStopper.lock(WristBandSettingFragment.this);

							DialogHelper.openCommonDialog(getActivity(), error, new CommonDialog.CommonDialogListener()
							{
								@Override
								public void onCancel() {
									close();
									isClose = true;
								}

								@Override
								public void onDetailButtonClick(LocalError error) {
									close();
									isClose = true;
									ErrorDetailWebActivity.start(getActivity(), HelpUrl.getHelpLocalErrorURL(error));
								}

								@Override
								public void onButtonClick(CommonDialog dialog, int buttonIndex)
								{
									close();
									isClose = true;
								}
							}, false);
						}
					});
				}
			}
		}
	}

	@Override
	public boolean onBackKeyPressed()
	{
		LogUtils.d("onBackKeyPressed isClose = " + isClose);

		// A child that handles keys gets the press and the method returns false. Without such a
		// child, the press is handled here and true is returned even when the lock could not be
		// taken.
		if (child instanceof IHardKeyListener) {
			((IHardKeyListener) child).onBackKeyPressed();
		}
		else {
			if (OnClickStopper.lock(this)) {
				// Same decision as the back button without its reopen branch: a close exchange for
				// changed settings, else an immediate close. isClose is set only when the lock was
				// taken.
				if (checkDarty()) {
					//転送確認待ち
					LogUtils.d("onBackButtonClicked:isDarty");
					isOpen = false;
					retry();
				}
				else {
					close();
					// 閉じる処理
				}
				isClose = true;
			}
			return true;
		}
		return false;
	}

	/**
	 * Looked up in onCreateView. Their listeners write to preferences, so any setChecked call here
	 * has stored side effects.
	 */
	Switch switchVibration;
	Switch switchMail;
	Switch switchPhone;
	Switch switchSchedule;

	/**
	 * Marks that leaving was requested; onCompleteSettingPref closes the screen after a successful
	 * exchange when set. It is saved across recreation.
	 */
	boolean isClose = false;
	/**
	 * True while an open exchange is pending; onCompleteSettingPref retakes the snapshots only in
	 * that case.
	 */
	private boolean isOpen = false;

	/**
	 * Snapshots compared by checkDarty. The vibration flag snapshot is taken after an open but is
	 * not part of that comparison.
	 */
	private String deviceLedOriginal;
	private String deviceVibrationOriginal;
	private long informationZoneOriginal;
	private boolean deviceMailOriginal;
	private boolean devicePhoneOriginal;
	private boolean deviceScheduleOriginal;
	private long vibrationFlagDetailOriginal;

	/**
	 * Working copies reloaded from preferences by updateView and checkDarty; they are not the
	 * source of truth.
	 */
	String sleep_setting_enable;
	String sleep_start_time;
	String sleep_end_time;
	String device_led;
	String device_vibration;
	long information_zone;
	boolean device_mail;
	boolean device_phone;
	boolean device_schedule;
	/**
	 * A negative value is treated like an unpaired band in updateView.
	 */
	int battery_level;
}

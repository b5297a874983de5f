/*
 * Builds a test screen whose buttons each send one web API request with fixed literal arguments,
 * and reports each response in a dialog. onCreate binds every button to a public handler by its
 * method name through AQuery and registers a broadcast receiver with this activity as its
 * listener; onDestroy unregisters it. Responses are handled in onGet, which for several request
 * codes reads back the matching local table and keeps the last row's id in a field that the Set
 * and Delete buttons later send, so a Get must run before its Set or Delete. A static parser turns
 * a binary sleep summary into a sleep record entity, with asHex for its debug dump.
 */
package com.epson.pulsenseview;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.epson.pulsenseview.application.IWebDataGetListener;
import com.epson.pulsenseview.application.WebAppAlarm;
import com.epson.pulsenseview.application.WebAppDevices;
import com.epson.pulsenseview.application.WebAppEventMarkers;
import com.epson.pulsenseview.application.WebAppLocations;
import com.epson.pulsenseview.application.WebAppSleepSetting;
import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFCalculateGoal;
import com.epson.pulsenseview.application.WebPFChangePassword;
import com.epson.pulsenseview.application.WebPFExerciseRecords;
import com.epson.pulsenseview.application.WebPFFatRecords;
import com.epson.pulsenseview.application.WebPFGenerateAdvice;
import com.epson.pulsenseview.application.WebPFGenerateEstimationGraph;
import com.epson.pulsenseview.application.WebPFGoal;
import com.epson.pulsenseview.application.WebPFMealRecords;
import com.epson.pulsenseview.application.WebPFMealsDailySummary;
import com.epson.pulsenseview.application.WebPFPulses;
import com.epson.pulsenseview.application.WebPFPulsesDailySummary;
import com.epson.pulsenseview.application.WebPFRequestChangeEmailAddress;
import com.epson.pulsenseview.application.WebPFSleepRecords;
import com.epson.pulsenseview.application.WebPFSleepsDailySummary;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp.IFirmwareListCallback;
import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp.IFirmwareUpdateCallback;
import com.epson.pulsenseview.application.meter.IMeterDataGetListener;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.FirmwareUpdatePhase;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.BaseActivity;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkAlarmSettingRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyFatRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkExerciseRecordsEntity;
import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.FirmwareListParser.FirmwareInfo;
import com.epson.pulsenseview.model.local.AssetReader;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkAlarmSettingRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkExerciseRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkMealRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkSleepRecordsModel;
import com.epson.pulsenseview.utility.BynaryUtils;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.calendar.UTCCalendarUtils;
import com.epson.pulsenseview.view.dialog.ErrorDialog;
import com.epson.pulsenseview.view.dialog.ErrorDialog.ErrorDialogListener;

import android.support.v4.app.DialogFragment;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements both listener interfaces so the client objects built in the handlers can be handed
 * this activity; the meter callback is left empty.
 */
public class WebApiTestActivity extends BaseActivity implements IWebDataGetListener, IMeterDataGetListener {
	/**
	 * Bound to this activity in onCreate; the meter handlers read their edit texts through it, so
	 * no handler can work before onCreate has run.
	 */
	private AQuery query;
	
    /**
     * Created at construction with this activity; onCreate gives it its listener and registers it,
     * and onDestroy unregisters it.
     */
    private final WebBroadcastReceiver receiver = new WebBroadcastReceiver(this);

    /**
     * One record id per kind, null until a matching Get response arrives. onGet overwrites each
     * with the id of the last row that selectAll returns, and the Set and Delete handlers send
     * whatever is held, null included.
     */
    private String sleepRecordId = null, mealRecordId = null, exerciseRecordId = null, weightRecordId = null, fatRecordId = null, eventMarkerRecordId = null;

	private static final String DATE_ENTITY_FORMAT = "yyyy-MM-dd";
	/**
	 * Static, so one instance is shared by every instance of this activity; formats the current
	 * day as, for example, 2014-04-30 for the event marker query, in the device's default locale.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(DATE_ENTITY_FORMAT, Locale.getDefault());
	
	/**
	 * Name of the last lifecycle method that recorded itself via LogUtils.m(). onDestroy stores it
	 * again so onGet can tell that the screen is going away and skip its dialog.
	 */
	private String lastMethod=null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Stored before super.onCreate, so lastMethod is never null by the time onGet calls equals
    	// on it.
    	lastMethod = LogUtils.m();
		LogUtils.d(LogUtils.m());
    	
        super.onCreate(savedInstanceState);

        // Webへのアクセステストボタン画面の表示 
        this.setContentView(R.layout.activity_web_api_test);

        // Created after setContentView so the id lookups below find the views of this layout.
        query = new AQuery(this);

        // AQuery's clicked(handler, name) looks the method up by name, so each handler must stay
        // public, take a single View and keep the exact spelling given here; a rename or typo is
        // not caught at compile time.
        query.id(R.id.buttonGetAccount).clicked(this, "buttonGetAccountClicked");
        query.id(R.id.buttonSetAccount).clicked(this, "buttonSetAccountClicked");

        query.id(R.id.buttonSetEMail).clicked(this, "buttonSetEMailClicked");
        query.id(R.id.buttonSetPassword).clicked(this, "buttonSetPasswordClicked");

        query.id(R.id.buttonGetBasicInfo).clicked(this, "buttonGetBasicInfoClicked");
        query.id(R.id.buttonSetBasicInfo).clicked(this, "buttonSetBasicInfoClicked");

        query.id(R.id.buttonGetMeal).clicked(this, "buttonGetMealClicked");
        query.id(R.id.buttonSetMeal).clicked(this, "buttonSetMealClicked");
        query.id(R.id.buttonAddMeal).clicked(this, "buttonAddMealClicked");
        query.id(R.id.buttonDelMeal).clicked(this, "buttonDelMealClicked");
        query.id(R.id.buttonGetMealSummary).clicked(this, "buttonGetMealSummaryClicked");

        query.id(R.id.buttonGetExercise).clicked(this, "buttonGetExerciseClicked");
        query.id(R.id.buttonSetExercise).clicked(this, "buttonSetExerciseClicked");
        query.id(R.id.buttonAddExercise).clicked(this, "buttonAddExerciseClicked");
        query.id(R.id.buttonDelExercise).clicked(this, "buttonDelExerciseClicked");

        query.id(R.id.buttonGetSleep).clicked(this, "buttonGetSleepClicked");
        query.id(R.id.buttonSetSleep).clicked(this, "buttonSetSleepClicked");
        query.id(R.id.buttonAddSleep).clicked(this, "buttonAddSleepClicked");
        query.id(R.id.buttonDelSleep).clicked(this, "buttonDelSleepClicked");
        query.id(R.id.buttonGetSleepSummary).clicked(this, "buttonGetSleepSummaryClicked");

        query.id(R.id.buttonGetWeight).clicked(this, "buttonGetWeightClicked");
        query.id(R.id.buttonSetWeight).clicked(this, "buttonSetWeightClicked");
        query.id(R.id.buttonAddWeight).clicked(this, "buttonAddWeightClicked");
        query.id(R.id.buttonDelWeight).clicked(this, "buttonDelWeightClicked");

        query.id(R.id.buttonGetFat).clicked(this, "buttonGetFatClicked");
        query.id(R.id.buttonSetFat).clicked(this, "buttonSetFatClicked");
        query.id(R.id.buttonAddFat).clicked(this, "buttonAddFatClicked");
        query.id(R.id.buttonDelFat).clicked(this, "buttonDelFatClicked");

        query.id(R.id.buttonGetGoal).clicked(this, "buttonGetGoalClicked");
        query.id(R.id.buttonSetGoal).clicked(this, "buttonSetGoalClicked");

        query.id(R.id.buttonAddDeviceExercise).clicked(this, "buttonAddDeviceExerciseClicked");
        query.id(R.id.buttonAddDevicePulse).clicked(this, "buttonAddDevicePulseClicked");

        query.id(R.id.buttonGetPulse).clicked(this, "buttonGetPulseClicked");
        query.id(R.id.buttonGetPulseSummary).clicked(this, "buttonGetPulseSummaryClicked");

        query.id(R.id.buttonGetCalorieMatrix).clicked(this, "buttonGetCalorieMatrixClicked");
        query.id(R.id.buttonAddAdvice).clicked(this, "buttonAddAdviceClicked");

        query.id(R.id.buttonGetGraphData).clicked(this, "buttonGetGraphDataClicked");
        query.id(R.id.buttonGetCalculateGoal).clicked(this, "buttonGetCalculateGoalClicked");

        query.id(R.id.buttonGetEventMarker).clicked(this, "buttonGetEventMarkerClicked");
        query.id(R.id.buttonSetEventMarker).clicked(this, "buttonSetEventMarkerClicked");
        query.id(R.id.buttonAddEventMarker).clicked(this, "buttonAddEventMarkerClicked");
        query.id(R.id.buttonGetLocation).clicked(this, "buttonGetLocationClicked");

        query.id(R.id.buttonGetDeviceSetting).clicked(this, "buttonGetDeviceSettingClicked");
        query.id(R.id.buttonSetDeviceSetting).clicked(this, "buttonSetDeviceSettingClicked");

        query.id(R.id.buttonGetAlarmSetting).clicked(this, "buttonGetAlarmSettingClicked");
        query.id(R.id.buttonSetAlarmSetting).clicked(this, "buttonSetAlarmSettingClicked");

        query.id(R.id.buttonGetFirmwareDownloadList).clicked(this, "buttonGetFirmwareDownloadListClicked");
        
        // Prefilled with "1" so the meter handler's Integer.parseInt has a number to read; an
        // empty or non-numeric field makes that parse throw NumberFormatException on click.
        query.id(R.id.web_data_from_within_xx_days_edit_text).text("1");
        query.id(R.id.buttonMeterGraphApp_getCache).clicked(this, "buttonMeterGraphApp_getCacheClicked");
        query.id(R.id.web_data_from_xx_hours_later_edit_text).text("1");
        query.id(R.id.buttonMeterGraphApp_getData).clicked(this, "buttonMeterGraphApp_getDataClicked");

        query.id(R.id.buttonSleepSettingApp_loadData).clicked(this, "buttonSleepSettingApp_loadDataClicked");
        query.id(R.id.buttonSleepSettingApp_updateData).clicked(this, "buttonSleepSettingApp_updateDataClicked");
        
        // The listener is set before registration, so the receiver already has it once it is
        // registered.
        receiver.setWebDataMainListener(this);
        Common.registerReceiver(this, receiver);
    }
    

	/**
	 * Needs at least 34 bytes, since indices up to 33 are read: a shorter array throws
	 * ArrayIndexOutOfBoundsException, and a null array throws NullPointerException at the first
	 * log line. Bytes 0, 1 and 13 are not read. Returns a new entity holding only start and end
	 * date and time and the three durations.
	 */
	public static WorkSleepRecordEntity parseSleepData(byte[] sleepSummary)
	{
		LogUtils.d(LogUtils.m() + ":sleepSummary.length="+sleepSummary.length);
		{
			// Dumps the whole input through asHex, two hex characters per byte.
			LogUtils.d(LogUtils.m() + "sleepSummary = 0x" + asHex(sleepSummary));
		}
		
		WorkSleepRecordEntity entity = new WorkSleepRecordEntity();
		
		int statTypeNo=BynaryUtils.unsigned(sleepSummary[2]);
		int result=BynaryUtils.unsigned(sleepSummary[3]);
		
		// Years take two bytes, low byte first: bytes 0xDE and 0x07 give 222 + (7 << 8) = 222 +
		// 1792 = 2014.
		int startDateYear=BynaryUtils.unsigned(sleepSummary[4])+(BynaryUtils.unsigned(sleepSummary[5])<<8);
		int startDateMonth=BynaryUtils.unsigned(sleepSummary[6]);
		int startDateDay=BynaryUtils.unsigned(sleepSummary[7]);
		int startDateHours=BynaryUtils.unsigned(sleepSummary[8]);
		int startDateMinutes=BynaryUtils.unsigned(sleepSummary[9]);
		int startDateSeconds=BynaryUtils.unsigned(sleepSummary[10]);
		int startDateDaylightTime=BynaryUtils.signed(sleepSummary[11]);
		int startDateTimeZone=BynaryUtils.unsigned(sleepSummary[12]);
		
		// Logs the raw fields as read, before any offset is added.
		LogUtils.d(LogUtils.m() + " startDate " + startDateYear +"/"+startDateMonth+"/"+startDateDay+" "+startDateHours+":"+startDateMinutes+":"+startDateSeconds);
	
		int stopDateYearL4=BynaryUtils.unsigned(sleepSummary[14]);
		int stopDateYearL1=BynaryUtils.unsigned(sleepSummary[15]);
		// Same low-byte-first two-byte year as the start, here at bytes 16 and 17.
		int stopDateYear=	BynaryUtils.unsigned(sleepSummary[16])+(BynaryUtils.unsigned(sleepSummary[17])<<8);
		int stopDateMonth=BynaryUtils.unsigned(sleepSummary[18]);
		int stopDateDay=BynaryUtils.unsigned(sleepSummary[19]);
		int stopDateHours=BynaryUtils.unsigned(sleepSummary[20]);
		int stopDateMinutes=BynaryUtils.unsigned(sleepSummary[21]);
		int stopDateSeconds=BynaryUtils.unsigned(sleepSummary[22]);
		int stopDateDaylightTime=BynaryUtils.signed(sleepSummary[23]);
		int stopDateTimeZone=BynaryUtils.unsigned(sleepSummary[24]);

		LogUtils.d(LogUtils.m() + " endDate " + stopDateYear +"/"+stopDateMonth+"/"+stopDateDay+" "+stopDateHours+":"+stopDateMinutes+":"+stopDateSeconds + " TZ=" + stopDateDaylightTime + " DST=" + stopDateTimeZone);
		
		// The raw start fields go into a UTC calendar as they stand; month and day are not
		// adjusted.
		UTCCalendarUtils calendar1=new UTCCalendarUtils().setYear(startDateYear).setMonth(startDateMonth).setDayOfMonth(startDateDay)
				.setHourOfDay(startDateHours).setMinute(startDateMinutes).setSecond(startDateSeconds);
		// The start is shifted by (byte 23 read signed + byte 24 read unsigned) * 15 minutes, the
		// same offset that is applied to the end below. For example 0 and 36 give 36 * 15 = 540
		// minutes, nine hours, so a raw 14:00:00 becomes 23:00:00.
		UTCCalendarUtils calendar2=calendar1.addMinute((stopDateDaylightTime+stopDateTimeZone)*15);
		// Year is padded to four digits and the other fields to two, giving strings such as
		// 2014-02-21 and 23:00:00.
		entity.setStartDate(String.format("%04d-%02d-%02d", calendar2.getYear(), calendar2.getMonth(), calendar2.getDayOfMonth()));
		entity.setStartTime(String.format("%02d:%02d:%02d", calendar2.getHourOfDay(), calendar2.getMinute(), calendar2.getSecond()));
		
		// The end is built the same way from bytes 16 to 22.
		UTCCalendarUtils calendar3=new UTCCalendarUtils().setYear(stopDateYear).setMonth(stopDateMonth).setDayOfMonth(stopDateDay)
				.setHourOfDay(stopDateHours).setMinute(stopDateMinutes).setSecond(stopDateSeconds);
		UTCCalendarUtils calendar4=calendar3.addMinute((stopDateDaylightTime+stopDateTimeZone)*15);
		entity.setEndDate(String.format("%04d-%02d-%02d", calendar4.getYear(), calendar4.getMonth(), calendar4.getDayOfMonth()));
		entity.setEndTime(String.format("%02d:%02d:%02d", calendar4.getHourOfDay(), calendar4.getMinute(), calendar4.getSecond()));
		
		// Each of the three durations is three bytes read as hours, minutes and seconds, turned
		// into a second count below.
		int durationL4=BynaryUtils.unsigned(sleepSummary[25]);
		int durationL3=BynaryUtils.unsigned(sleepSummary[26]);
		int durationL2=BynaryUtils.unsigned(sleepSummary[27]);
		
		int durationL1=BynaryUtils.unsigned(sleepSummary[28]);
		int durationL12=BynaryUtils.unsigned(sleepSummary[29]);
		int durationL13=BynaryUtils.unsigned(sleepSummary[30]);
		
		int sleepDuration2=BynaryUtils.unsigned(sleepSummary[31]);
		int sleepDuration3=BynaryUtils.unsigned(sleepSummary[32]);
		int sleepDuration4=BynaryUtils.unsigned(sleepSummary[33]);
		
		// Hours × 3600 + minutes × 60 + seconds: bytes 1, 30 and 15 give 3600 + 1800 + 15 = 5415.
		// The sum is computed as int and cast afterwards; with each byte at most 255 the largest
		// value, 255 × 3600 + 255 × 60 + 255 = 933555, fits an int.
		entity.setDurationL4((long) (durationL4*60*60 + durationL3*60 + durationL2));
		entity.setDurationL1((long) (durationL1*60*60 + durationL12*60 + durationL13));
		entity.setAwakeDuration((long) (sleepDuration2*60*60+ sleepDuration3*60 + sleepDuration4));
		
		LogUtils.d(LogUtils.m() + " " + entity);
		
		return entity;
	}
	
    /**
     * ボタン「account の取得」がクリックされた。
     */
    public void buttonGetAccountClicked(View view) {
		// Each handler creates a fresh client, passes this activity as its IWebDataGetListener and
		// returns right after the request call; the result is handled in onGet.
		new WebPfUsers(this).loadData(true, true);
    }

    /**
     * ボタン「account の設定」がクリックされた。
     */
    public void buttonSetAccountClicked(View view) {
		new WebPfUsers(this).updateData(true, true, "ja", "Asia/Tokyo", null, null
				, null, null, null, null);
    }

    /**
     * ボタン「E-Mail の設定」がクリックされた。
     */
    public void buttonSetEMailClicked(View view) {
		new WebPFRequestChangeEmailAddress(this).storeData(true, "user@mail.example");
    }

    /**
     * ボタン「Password の設定」がクリックされた。
     */
    public void buttonSetPasswordClicked(View view) {
		new WebPFChangePassword(this).storeData("PASSWORD_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
    }

    /**
     * ボタン「BasicInfo の取得」がクリックされた。
     */
    public void buttonGetBasicInfoClicked(View view) {
		new WebPFBasicInfo(this).loadData(true, true);
    }

    /**
     * ボタン「BasicInfo の設定」がクリックされた。
     */
    public void buttonSetBasicInfoClicked(View view) {
		new WebPFBasicInfo(this).updateData(true, true, "120.03", 1L);
    }

    /**
     * ボタン「食事の取得」がクリックされた。
     */
    public void buttonGetMealClicked(View view) {
		new WebPFMealRecords(this).loadData(true, "2013-01-01", null, 100, 0, "asc");
    }

    /**
     * ボタン「食事の設定」がクリックされた。
     */
    public void buttonSetMealClicked(View view) {
		// Sends mealRecordId, which stays null until a Get meal response has given onGet at least
		// one row.
		new WebPFMealRecords(this).updateData(mealRecordId, "2014-04-01", "13:15:00", "30", null, 650L);
    }

    /**
     * ボタン「食事の追加」がクリックされた。
     */
    public void buttonAddMealClicked(View view) {
		new WebPFMealRecords(this).storeData("2014-04-01", "12:15:00", "30", null, 650L);
    }

    /**
     * ボタン「食事の削除」がクリックされた。
     */
    public void buttonDelMealClicked(View view) {
		// Deletes the meal whose id the last Get meal stored; nothing clears the field afterwards,
		// so a second press sends the same id again.
		new WebPFMealRecords(this).removeData(mealRecordId);
    }

    /**
     * ボタン「食事の概要の取得」がクリックされた。
     */
    public void buttonGetMealSummaryClicked(View view) {
		new WebPFMealsDailySummary(this).loadData(true, "2013-06-01", null, 100, 0, "asc");
    }

    /**
     * ボタン「運動の取得」がクリックされた。
     */
    public void buttonGetExerciseClicked(View view) {
		new WebPFExerciseRecords(this).loadData("2013-06-01", null, 100, 0, "asc");
    }

    /**
     * ボタン「運動の設定」がクリックされた。
     */
    public void buttonSetExerciseClicked(View view) {
		// Uses exerciseRecordId from the last Get exercise response, null before one arrives.
		new WebPFExerciseRecords(this).updateData(exerciseRecordId, "2014-04-01", "13:15:00", "2014-04-01", "13:15:00"
				, "100", 201L);
    }

    /**
     * ボタン「運動の追加」がクリックされた。
     */
    public void buttonAddExerciseClicked(View view) {
		new WebPFExerciseRecords(this).storeData("2014-04-02", "12:15:00", "2014-04-02", "12:15:00"
				, "100", 200L);
    }

    /**
     * ボタン「運動の削除」がクリックされた。
     */
    public void buttonDelExerciseClicked(View view) {
		// Same id as the Set exercise button; it is not cleared after the delete.
		new WebPFExerciseRecords(this).removeData(exerciseRecordId);
    }

    /**
     * ボタン「睡眠の取得」がクリックされた。
     */
    public void buttonGetSleepClicked(View view) {
		new WebPFSleepRecords(this).loadData(true, true, "end_date", "2013-06-01", null, 100, 0, "asc");
    }

    /**
     * ボタン「睡眠の設定」がクリックされた。
     */
    public void buttonSetSleepClicked(View view) {
		// Uses sleepRecordId from the last Get sleep response, null before one arrives.
		new WebPFSleepRecords(this).updateData(sleepRecordId, "2014-02-21", "23:00:00", null, null
				, 0L, 1L, 2L, 3L, 4L);
    }

    /**
     * ボタン「睡眠の追加」がクリックされた。
     */
    public void buttonAddSleepClicked(View view) {
		new WebPFSleepRecords(this).storeData(true, "2014-02-21", "23:00:00", "2014-02-22", "12:00:00"
				, 0L, 1L, 2L, 3L, 4L);
    }

    /**
     * ボタン「睡眠の削除」がクリックされた。
     */
    public void buttonDelSleepClicked(View view) {
		// Same id as the Set sleep button; it is not cleared after the delete.
		new WebPFSleepRecords(this).removeData(sleepRecordId);
    }

    /**
     * ボタン「睡眠の概要の取得」がクリックされた。
     */
    public void buttonGetSleepSummaryClicked(View view) {
		new WebPFSleepsDailySummary(this).loadData(true, true, "2013-06-01", null, 100, 0, "asc");
    }

    /**
     * ボタン「体重の取得」がクリックされた。
     */
    public void buttonGetWeightClicked(View view) {
		new WebPFWeightRecords(this).loadData(true, "2014-05-20", null, 100, 0, "asc");
    }

    /**
     * ボタン「体重の設定」がクリックされた。
     */
    public void buttonSetWeightClicked(View view) {
		// Uses weightRecordId from the last Get weight response, null before one arrives.
		new WebPFWeightRecords(this).updateData(weightRecordId, "2014-03-21", "100.1");
    }

    /**
     * ボタン「体重の追加」がクリックされた。
     */
    public void buttonAddWeightClicked(View view) {
		new WebPFWeightRecords(this).storeData(true, "2014-03-21", "100.0");
    }

    /**
     * ボタン「体重の削除」がクリックされた。
     */
    public void buttonDelWeightClicked(View view) {
		// Same id as the Set weight button; it is not cleared after the delete.
		new WebPFWeightRecords(this).removeData(weightRecordId);
    }

    /**
     * ボタン「体脂肪の取得」がクリックされた。
     */
    public void buttonGetFatClicked(View view) {
		new WebPFFatRecords(this).loadData(true, "2013-06-01", null, 100, 0, "asc");
    }

    /**
     * ボタン「体脂肪の設定」がクリックされた。
     */
    public void buttonSetFatClicked(View view) {
		// Uses fatRecordId from the last Get fat response, null before one arrives.
		new WebPFFatRecords(this).updateData(fatRecordId, "2014-03-21", "19.1");
    }

    /**
     * ボタン「体脂肪の追加」がクリックされた。
     */
    public void buttonAddFatClicked(View view) {
		new WebPFFatRecords(this).storeData("2014-03-21", "19.0");
    }

    /**
     * ボタン「体脂肪の削除」がクリックされた。
     */
    public void buttonDelFatClicked(View view) {
		// Same id as the Set fat button; it is not cleared after the delete.
		new WebPFFatRecords(this).removeData(fatRecordId);
    }

    /**
     * ボタン「Goal の取得」がクリックされた。
     */
    public void buttonGetGoalClicked(View view) {
		new WebPFGoal(this).loadData(true, true);
    }

    /**
     * ボタン「Goal の設定」がクリックされた。
     */
    public void buttonSetGoalClicked(View view) {
		new WebPFGoal(this).updateData(true, "My Goal", "2013-06-01", "2013-06-02", "50.04", "15.0", "60.03", "21.0"
				, 2000L, 2400L, 8500L, 2400L, 28800L);
    }

    /**
     * ボタン「デバイスの運動データの追加」がクリックされた。
     */
    public void buttonAddDeviceExerciseClicked(View view) {
		// Reads one asset file whole into memory; the ByteBuffer below copies it into a new array
		// of the same length, and that array is what gets uploaded.
		final byte[] addPulse=AssetReader.readBytes("work/exercise/exercise_meta_" + "20140428" + ".bin");
			
		final ByteBuffer buffer = ByteBuffer.allocate(addPulse.length);
		buffer.put(addPulse);

        new WebPFExerciseRecords(this).uploadDeviceData(true, "name", "model", "destination"
				, "baseLanguage", "serviceType", "serial"
				, "fwVersion", "version", "os", buffer.array());
    }

    /**
     * ボタン「脈拍の追加」がクリックされた。
     */
    public void buttonAddDevicePulseClicked(View view) {
		final byte[] addPulse=AssetReader.readBytes("work/pulse/pulse_meta_" + "20140428" + ".bin");
		final byte[] addPulse2=AssetReader.readBytes("work/pulse/pulse_log_" + "20140428" + ".bin");
			
		// Capacity is the sum of both lengths, so the two puts fill it exactly; the metadata bytes
		// come first and the log bytes follow, and that order is kept in the uploaded array.
		final ByteBuffer buffer = ByteBuffer.allocate(addPulse.length+addPulse2.length);
		buffer.put(addPulse).put(addPulse2);

        new WebPFPulses(this).uploadDeviceData(true, "name", "model", "destination"
				, "baseLanguage", "serviceType", "serial"
				, "fwVersion", "version", "os", buffer.array());
    }

    /**
     * ボタン「脈拍の取得」がクリックされた。
     */
    public void buttonGetPulseClicked(View view) {
		LogUtils.d(LogUtils.m() + ":");

		// Unlike the other list queries here, this call passes false as its first flag and one
		// numeric argument fewer.
		new WebPFPulses(this).loadData(false,"2013-01-01", null, 0, "asc");
    }

    /**
     * ボタン「脈拍の集計結果の取得」がクリックされた。
     */
    public void buttonGetPulseSummaryClicked(View view) {
		LogUtils.d(LogUtils.m() + ":");

		new WebPFPulsesDailySummary(this).loadData(true, "2013-06-01", null, 100, 0, "asc");
    }

    /**
     * ボタン「カロリーのマトリックスの取得」がクリックされた。
     */
    public void buttonGetCalorieMatrixClicked(View view) {
		new WebPFMealRecords(this).loadCalorieMatrix();
    }

    /**
     * ボタン「アドバイスの生成」がクリックされた。
     */
    public void buttonAddAdviceClicked(View view) {
		// A one-element array holding 1, sent together with the language code "ja".
		int [] generateAdvice={
			1
		};
    
		new WebPFGenerateAdvice(this).storeData("ja", generateAdvice);
    }

    /**
     * ボタン「推定グラフの取得」がクリックされた。
     */
    public void buttonGetGraphDataClicked(View view) {
		new WebPFGenerateEstimationGraph(this).loadData(true, null, null, null, null);
    }

    /**
     * ボタン「目標の計算結果の取得」がクリックされた。
     */
    public void buttonGetCalculateGoalClicked(View view) {
		new WebPFCalculateGoal(this).loadData(true, "60.1", "60.1", 60L
				, "1990-04-01", "Asia/Tokyo", 3L, "168.1", 1L, 0);
    }

    /**
     * ボタン「イベントマーカーの取得」がクリックされた。
     */
    public void buttonGetEventMarkerClicked(View view) {
		// Today on the device clock, formatted by the shared sdf.
		final String targetData = sdf.format(new Date());
		new WebAppEventMarkers(this).loadData(true, true, targetData, "prev");
    }

    /**
     * ボタン「イベントマーカーの設定」がクリックされた。
     */
    public void buttonSetEventMarkerClicked(View view) {
		// Sends eventMarkerRecordId from the last Get event marker response, null before one
		// arrives.
		new WebAppEventMarkers(this).updateData(true, eventMarkerRecordId, "2014-04-30T10:11:12+0900", "メモメモ", "00", 121L, "0");
    }

    /**
     * ボタン「イベントマーカーの追加」がクリックされた。
     */
    public void buttonAddEventMarkerClicked(View view) {
		final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		final SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		// The device's local date and time are joined with a literal "T" and a fixed "+0900"
		// suffix, giving text such as 2014-04-30T10:11:12+0900.
		final String daytime = sdfDate.format(new Date()) + "T" + sdfTime.format(new Date()) + "+0900";
    	
    	final WebEventMarkerRecordEntity event=new WebEventMarkerRecordEntity();
    	event.setDaytime(daytime);
    	event.setMemo("メモメモ");
    	event.setFeeling("00");
    	event.setPulse(120L);
    	event.setStatus("0");
    	
    	final List<WebEventMarkerRecordEntity> items=new ArrayList<WebEventMarkerRecordEntity>();
    	items.add(event);
    	
    	final WebEventMarkerRecordsEntity events=new WebEventMarkerRecordsEntity();
    	// Total is the item count as a string, here "1", so it matches the length of the list set
    	// next.
    	events.setTotal(String.valueOf(items.size()));
    	events.setItems(items);
    	
		new WebAppEventMarkers(this).storeData(true, events);
    }

    /**
     * ボタン「位置情報の取得」がクリックされた。
     */
    public void buttonGetLocationClicked(View view) {
		new WebAppLocations(this).loadData(true, "2014-04-30");
    }

    /**
     * ボタン「デバイス設定の取得」がクリックされた。
     */
    public void buttonGetDeviceSettingClicked(View view) {
		new WebAppDevices(this).loadData(true);
    }

    /**
     * ボタン「デバイス設定の設定」がクリックされた。
     */
    public void buttonSetDeviceSettingClicked(View view) {
		new WebAppDevices(this).updateData(true, "1", "1", "11010110", "1");
    }

    /**
     * ボタン「アラームの取得」がクリックされた。
     */
    public void buttonGetAlarmSettingClicked(View view) {
		new WebAppAlarm(this).loadData(true);
    }

    /**
     * ボタン「アラームの設定」がクリックされた。
     */
    public void buttonSetAlarmSettingClicked(View view) {
    	final List<WorkAlarmSettingRecordEntity> items=
    			new ArrayList<WorkAlarmSettingRecordEntity>();
    	
    	// Builds alarms 1 to 5: even i (alarms 1, 3 and 5) get 00:00 and odd i (alarms 2 and 4)
    	// get 02:00, all with the same flag strings.
    	for(int i=0;i<5;i++) {
    		final WorkAlarmSettingRecordEntity entity=new WorkAlarmSettingRecordEntity();
    		entity.setAlarmNo(i+1L);
    		entity.setEnableFlag("0");
    		if(i%2==0) {
    			entity.setAlarmTime("00:00");
    		} else {
    			entity.setAlarmTime("02:00");
    		}
    		entity.setMoveDay("0000000");
    		entity.setDeleteFlag("0");
    		entity.setCheckWindow("0");
    		
    		items.add(entity);
    	}

    	// All five entries are sent in one request.
    	new WebAppAlarm(this).updateData(true, items);
    }

    /**
     * ボタン「ファームウェアアップデートリストの取得」がクリックされた。
     */
    public void buttonGetFirmwareDownloadListClicked(View view) {
		final FirmwareUpdateApp app = new FirmwareUpdateApp(this);
		// The update is started inside the list callback, so it begins only after the list request
		// has answered and uses the info that callback received; each progress phase and step is
		// only logged.
		app.getFirmwareList(new IFirmwareListCallback() {

            @Override
            public void onFirmwareListGet(LocalError webError, FirmwareInfo info) {
				LogUtils.d(LogUtils.m() + "::"  + webError);
				app.doUpdate(info, new IFirmwareUpdateCallback() {

                    @Override
                    public void onFirmwareUpdateProgress(FirmwareUpdatePhase phase, int step, LocalError error) {
						LogUtils.d(LogUtils.m() + ":"  + phase + ":" + step + ":" + error);
                    }
                });
            }
        });
    }

    /**
     * ボタン「メータグラフApp 情報取得」がクリックされました。
     * 入力欄の日数を読み取るのみ。
     */
    public void buttonMeterGraphApp_getCacheClicked(View view) {
    	final Date target_day=new Date();
    	// The text is parsed as an int and then widened to Long, so a value above 2147483647
    	// throws NumberFormatException even though a long could hold it.
    	final Long range=Long.valueOf(Integer.parseInt(query.id(R.id.web_data_from_within_xx_days_edit_text).getText().toString()));
    }

    /**
     * ボタン「メータグラフApp 登録」がクリックされました。
     * 入力欄の時間数を読み取るのみ。
     */
    public void buttonMeterGraphApp_getDataClicked(View view) {
    	final Date target_day=new Date();
    	// Same parsing as the cache button, reading the hours field instead.
    	final Long range=Long.valueOf(Integer.parseInt(query.id(R.id.web_data_from_xx_hours_later_edit_text).getText().toString()));
    }

    /**
     * ボタン「睡眠設定App 情報取得」がクリックされました。
     */
    public void buttonSleepSettingApp_loadDataClicked(View view) {
    	new WebAppSleepSetting(this).loadData(true);
    }

    /**
     * ボタン「睡眠設定App 設定更新」がクリックされました。
     */
    public void buttonSleepSettingApp_updateDataClicked(View view) {
    	new WebAppSleepSetting(this).updateData(true, "1", "01:23", "12:34");
    }

    /**
     * ログ用関数。
     * ログ出力のあと、親クラスの処理を呼び出す。
     */
    @Override
    public void onPause() {
		LogUtils.d("onpause. I may be partially or fully invisible");
        super.onPause();
    }

    /**
     * ログ用関数。
     * ログ出力のあと、親クラスの処理を呼び出す。
     */
    @Override
    public void onStop() {
		LogUtils.d("onstop. I am fully invisible");
        super.onStop();
    }

	/**
	 * ログ用関数。
	 * 呼び出し元のメソッド名を記録し、親クラスの処理のあとレシーバーの登録を解除する。
	 */
    @Override
    public void onDestroy() {
    	lastMethod = LogUtils.m();
		LogUtils.d(LogUtils.m());

        super.onDestroy();
        
        // Removes the receiver that onCreate registered, after the parent's own teardown has run.
        unregisterReceiver(receiver);
    }
    
    /**
     * ログ用関数。
     * ログ出力のあと、親クラスの処理を呼び出す。
     */
	@Override
	protected void onRestart() {
		LogUtils.d("onRestart. UI controls are there."); 
		super.onRestart();
	}

	/**
	 * ログ用関数。
	 * ログ出力のあと、親クラスの処理を呼び出す。
	 */
	@Override
	public void onStart() {
		LogUtils.d("onStart. UI may be partially visible."); 
		super.onStart();
	}

	/**
	 * ログ用関数。
	 * ログ出力のあと、親クラスの処理を呼び出す。
	 */
	@Override
	public void onResume() {
		LogUtils.d("onResume. UI fully visible."); 
		super.onResume();
	}

	/**
	 * ログ用関数。
	 * ログ出力のあと、親クラスの処理を呼び出す。
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtils.d("onRestoreInstanceState. You should restore state");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * ログ用関数。
	 * ログ出力のあと、親クラスの処理を呼び出す。
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		LogUtils.d("onSaveInstanceState. You should load up the bundle");
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * ログ用関数。
	 * ログ出力のあと、親クラスの処理を呼び出す。
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtils.d(LogUtils.m() + ":No rotation occurs.");
		
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Both arguments are dereferenced without checks, so neither may be null. For each request
	 * code listed below, the matching local table is read and logged or its last id kept; codes
	 * outside the list skip straight to the dialog, which is shown on every call unless the
	 * activity is being destroyed.
	 */
	@Override
	public void onGet(LocalError error, WebResponseEntity webResponseEntity) {
		if(webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_ACCOUNT) {
			// Database.open(true) is called afresh for each matched code, and the rows read are
			// whatever the local table holds at that moment.
			final List<WorkAccountRecordEntity> accounts=WorkAccountRecordModel.selectAll(Database.open(true));
			for(final WorkAccountRecordEntity account:accounts) {
				LogUtils.d(account.getLoginId() + ":" + account.getEmailAddress() + ":" + account.getDateOfBirth() );
			}
		}
		if(webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_MEAL) {
			final List<WorkMealRecordEntity> meals=WorkMealRecordsModel.selectAll(Database.open(true));
			for(final WorkMealRecordEntity meal:meals) {
				// The loop keeps overwriting, so afterwards the field holds the id of the last row
				// in selectAll order; on an empty table the field keeps its previous value.
				mealRecordId=meal.getId();
			}
		}
		if(webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_EXERCISE) {
			final List<WorkExerciseRecordsEntity> exercises=WorkExerciseRecordsModel.selectAll(Database.open(true));
			for(final WorkExerciseRecordsEntity exercise:exercises) {
				exerciseRecordId=exercise.getId();
			}
		}
		if(webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_SLEEP) {
			final List<WorkSleepRecordEntity> sleeps=WorkSleepRecordsModel.selectAll(Database.open(true));
			for(final WorkSleepRecordEntity sleep:sleeps) {
				sleepRecordId=sleep.getId();
			}
		}
		if(webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_WEIGHT) {
			final List<WorkBodyWeightRecordEntity> weights=WorkBodyWeightRecordsModel.selectAll(Database.open(true));
			for(final WorkBodyWeightRecordEntity weight:weights) {
				weightRecordId=weight.getId();
			}
		}
		if(webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_FAT) {
			final List<WorkBodyFatRecordEntity> fats=WorkBodyFatRecordsModel.selectAll(Database.open(true));
			for(final WorkBodyFatRecordEntity fat:fats) {
				fatRecordId=fat.getId();
				LogUtils.d(fat.getDate() + ":" + fat.getValue());
			}
		}
		if(webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_EVENT_MARKER) {
			final List<WorkEventMarkerRecordEntity> markers=WorkEventMarkerRecordsModel.selectAll(Database.open(true));
			for(final WorkEventMarkerRecordEntity marker:markers) {
				// The id is overwritten per row as in the other loops, and every marker is also
				// logged field by field.
				eventMarkerRecordId=marker.getId();
				LogUtils.d(marker.getDaytime() + ":" + marker.getMemo() + ":" + marker.getFeeling() + ":" + marker.getPulse() + ":" + marker.getStatus());
			}
		}
		if(webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_ALARM_SETTING) {
			final List<WorkAlarmSettingRecordEntity> markers=WorkAlarmSettingRecordsModel.selectAll(Database.open(true));
			for(final WorkAlarmSettingRecordEntity marker:markers) {
				LogUtils.d(marker.getAlarmNo() + ":" + marker.getAlarmTime());
			}
		}
		
		// 画面破棄中の時、結果ダイアログを表示しない
		if(lastMethod.equals("onDestroy")) {
			// Taken only when the name onDestroy stored equals "onDestroy" exactly; the table
			// reads above have already run by then.
			return;
		}
		
		// The message starts with the request code's enum name and the error, for example
		// GET_MEAL:<error>:. A localized string is appended only when the error's string id is
		// positive; otherwise the message ends with that bare colon.
		final String webError=webResponseEntity.getEpsonWebRequestCode().name() + ":" + error;
		
		final ErrorDialog dialog = ErrorDialog.newInstance(
				"", 
				webError + ":" + (error.getStringId()>0?getString(error.getStringId()):"")
				);
		// The close callback is empty, so dismissing the dialog has no further effect.
		dialog.setListener(new ErrorDialogListener() {

			@Override
			public void onClose(DialogFragment fragment, int which) {
			}
		});
		// Shown through the support fragment manager under the tag "ErrorDialog"; each response
		// shows its own dialog.
		dialog.show(getSupportFragmentManager(), "ErrorDialog");

	}

	/**
	 * Empty, so meter data callbacks are accepted and ignored.
	 */
	@Override
	public void onGetMeterData() {
	}
	
	/**
	 * デバグ用HEXダンプ
	 */
    private static String asHex (final byte bytes []) {
        final StringBuffer sb = new StringBuffer (bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            final int b = bytes [i] & 0xff;
            if (b < 0x10)
                sb.append ('0');
            sb.append (Integer.toHexString (b));
        }
        return sb.toString ();
    }

}

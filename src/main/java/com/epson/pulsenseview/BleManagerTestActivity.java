/*
 * Provides a manual test screen for a BLE device link: buttons start and stop the BLE service and
 * step through alert notifications, and each options menu entry starts one device read, write or
 * upload chain. Menu handlers take the shared BleBinder from Global, ask for an index table or
 * data class, and in nested callbacks parse the bytes, send them through the Web* upload helpers
 * and, on an accepted response, set the device's upload flag for that index. Device information
 * read by the seventh menu entry is kept in fields that the measurement and exercise uploads later
 * read, and entries eight to ten stay disabled until the product information has arrived. Scan
 * results lead to a connection with a bonded peripheral and a heart rate observer that prints into
 * the result text view.
 */
package com.epson.pulsenseview;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.androidquery.AQuery;
import com.epson.pulsenseview.application.WebAppEventMarkers;
import com.epson.pulsenseview.application.WebPFExerciseRecords;
import com.epson.pulsenseview.application.WebPFPulses;
import com.epson.pulsenseview.application.WebPFSleepRecords;
import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.ble.callback.BleConnectCallback;
import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.callback.BleGetSizeCallback;
import com.epson.pulsenseview.ble.callback.BleReadBatteryLevelCallback;
import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.callback.BleScanCallback;
import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.constant.EventType;
import com.epson.pulsenseview.ble.constant.NotificationName;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.entity.ConnectPeripheralResultEntity;
import com.epson.pulsenseview.ble.entity.HeartRateMeasurement;
import com.epson.pulsenseview.ble.entity.NotificationEntity;
import com.epson.pulsenseview.ble.entity.ScanPeripheralsResultEntity;
import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.ble.model.FirmwareInformationModel;
import com.epson.pulsenseview.ble.model.HardwareInformationModel;
import com.epson.pulsenseview.ble.model.ManualSleepSettingModel;
import com.epson.pulsenseview.ble.model.PhysicalFitnessModel;
import com.epson.pulsenseview.ble.model.ProductInformationModel;
import com.epson.pulsenseview.ble.model.SimpleSummary;
import com.epson.pulsenseview.ble.model.SimpleSummaryModel;
import com.epson.pulsenseview.ble.service.BleService;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;
import com.epson.pulsenseview.controller.BaseActivity;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SleepDateParseHelper;
import com.epson.pulsenseview.utility.BynaryUtils;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.ServiceUtils;
import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements BleScanCallback so that scan results arrive in onScan, which may stop the scan and
 * connect to the found peripheral.
 */
public class BleManagerTestActivity extends BaseActivity implements BleScanCallback
{
	// for menu.
	private final static int MENU_ID_MENU_01 = Menu.FIRST + 1;
	private final static int MENU_ID_MENU_02 = Menu.FIRST + 2;
	private final static int MENU_ID_MENU_03 = Menu.FIRST + 3;
	private final static int MENU_ID_MENU_04 = Menu.FIRST + 4;
	private final static int MENU_ID_MENU_05 = Menu.FIRST + 5;
	private final static int MENU_ID_MENU_06 = Menu.FIRST + 6;
	private final static int MENU_ID_MENU_07 = Menu.FIRST + 7;
	private final static int MENU_ID_MENU_08 = Menu.FIRST + 8;
	private final static int MENU_ID_MENU_09 = Menu.FIRST + 9;
	private final static int MENU_ID_MENU_10 = Menu.FIRST + 10;
	
	// Context
	BleManagerTestActivity self = this;

	/**
	 * Set only by the start button; onDestroy stops the service only when this holds an intent, so
	 * an activity that never pressed start leaves the service alone.
	 */
	private Intent bleManagerServiceIntent = null;
	/**
	 * Filled from the global BleBinder in onCreate, replaced by onServiceConnected and cleared on
	 * disconnect and in onDestroy; onScan and connectPeripheral call through it.
	 */
	BleService bleManagerService = null;

	@SuppressWarnings("deprecation")
	public void buttonServiceStartClicked(View view)
	{
		// Keeps the intent returned by ServiceUtils.start because the stop button and onDestroy
		// hand the same intent back to ServiceUtils.stop together with the same connection.
		bleManagerServiceIntent = ServiceUtils.start(this, BleService.class, serviceConnection);
		
	}

	@SuppressWarnings("deprecation")
	public void buttonServiceStopClicked(View view)
	{
		ServiceUtils.stop(this, bleManagerServiceIntent, serviceConnection);
	}

	/**
	 * Receives service notifications once connectPeripheral has registered it under the heart rate
	 * name, and shows each measurement in the result text view.
	 */
	Observer heartRateObserver = new Observer()
	{
        
		@Override
        public void update(Observable observable, Object data)
        {
			NotificationEntity entity = (NotificationEntity)data;
			// Returns early for any other notification name, so the cast of the payload below only
			// ever runs on heart rate data.
			if (entity.getName() != NotificationName.BleNotification_HeartRate)return;

			final HeartRateMeasurement heartRateMeasurement = (HeartRateMeasurement) entity.getData();
			
			// A notification without a measurement payload changes nothing on screen.
			if (heartRateMeasurement == null)return;
			
			// The observer can be called off the main thread, and Android views may only be
			// changed on the UI thread, so the text update is posted through runOnUiThread.
			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					String testStr = "heart rate:" + heartRateMeasurement.getHeartRate() +
								", energy expended:" + heartRateMeasurement.getEnergyExpended() + "";
					aq.id(R.id.textTestResult).text(testStr);
				}
			});
        }
	};

	private ServiceConnection serviceConnection = new ServiceConnection()
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			LogUtils.d(LogUtils.m() + ":" + name);
			// The binder is cast to BleService.BleServiceBinder, which only holds when the bound
			// service is BleService; the service reference then replaces the one taken from Global
			// in onCreate.
			bleManagerService = ((BleService.BleServiceBinder) service).getService();
		}

		@SuppressWarnings("unused")
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			LogUtils.d(LogUtils.m() + ":" + name);
			bleManagerService = null;
		}

	};

	/**
	 * Chooses which alert the next press of the request button sends; it cycles through the values
	 * 0 to 3.
	 */
	private int requestIndex = 0;

	public void buttonRequestClicked(View view)
	{
		BleBinder ml = Global.getBle();
		// Each case sends one alert kind and only logs the LocalError from its completion
		// callback; no case retries or reports failure on screen.
		switch (requestIndex)
		{
		case 0:
			ml.requestIncommingCallAlertNotify(new BleCompletionCallback()
			{

				@Override
				public void onComplete(LocalError error)
				{
					LogUtils.d(LogUtils.m() + ":" + error);
				}
			});
			break;
		case 1:
			ml.requestMissedCallAlertNotify(new BleCompletionCallback()
			{

				@Override
				public void onComplete(LocalError error)
				{
					LogUtils.d(LogUtils.m() + ":" + error);
				}
			});
			break;
		case 2:
			ml.requestScheduleAlertNotify(new BleCompletionCallback()
			{

				@Override
				public void onComplete(LocalError error)
				{
					LogUtils.d(LogUtils.m() + ":" + error);
				}
			});
			break;
		case 3:
			ml.requestEmailAlertNotify(new BleCompletionCallback()
			{

				@Override
				public void onComplete(LocalError error)
				{
					LogUtils.d(LogUtils.m() + ":" + error);
				}
			});
			break;
		default:
			break;
		}
		// After the press that sent the email alert the index becomes 4, and the next line turns
		// it back to 0, so four presses send incoming call, missed call, schedule and email alerts
		// in that order and then start over.
		requestIndex += 1;
		if (requestIndex > 3)requestIndex = 0;
	}

	public void buttonTimerClicked(View view)
	{

	}

	AQuery aq;

    @Override 
    public void onCreate(Bundle state)
    {
		LogUtils.d("onCreate.");
    	super.onCreate(state);
        
        setContentView(R.layout.activity_ble_manager_test);

        // The AQuery instance is kept in a field because the heart rate observer and onScan later
        // write into the result text view through it.
        aq = new AQuery(this);
        
        // AQuery's clicked binds each button to a public method by its name string, so renaming
        // any of these handlers without changing the matching string breaks the button.
        aq.id(R.id.buttonServiceStart).clicked(this, "buttonServiceStartClicked");
        aq.id(R.id.buttonServiceStop).clicked(this, "buttonServiceStopClicked");
        aq.id(R.id.buttonRequest).clicked(this, "buttonRequestClicked");
        aq.id(R.id.buttonTimer).clicked(this, "buttonTimerClicked");
        
 		// Takes the service from the global BleBinder so that onScan can stop scanning and connect
 		// even before the start button binds the service.
 		bleManagerService = Global.getBle().getBleService();
    }
  @Override
   public boolean onCreateOptionsMenu(Menu menu)
    {
    	// Titles name the device operation each entry runs; ids rise by one from Menu.FIRST + 1,
    	// and onPrepareOptionsMenu looks up the last three by these ids.
    	menu.add(Menu.NONE, MENU_ID_MENU_01, Menu.NONE, "scanPeripherals");
    	menu.add(Menu.NONE, MENU_ID_MENU_02, Menu.NONE, "readEventMarker");
    	menu.add(Menu.NONE, MENU_ID_MENU_03, Menu.NONE, "SimpleSummary");
    	menu.add(Menu.NONE, MENU_ID_MENU_04, Menu.NONE, "requestGetBatteryLevel");
    	menu.add(Menu.NONE, MENU_ID_MENU_05, Menu.NONE, "ManualSleepSetting");
    	menu.add(Menu.NONE, MENU_ID_MENU_06, Menu.NONE, "PhysicalFitness");
    	menu.add(Menu.NONE, MENU_ID_MENU_07, Menu.NONE, "HardwareInformation,FirmwareInformation,ProductInformation");
    	menu.add(Menu.NONE, MENU_ID_MENU_08, Menu.NONE, "MeasurementSummary,MeasurementLog");
    	menu.add(Menu.NONE, MENU_ID_MENU_09, Menu.NONE, "SleepSummary");
    	menu.add(Menu.NONE, MENU_ID_MENU_10, Menu.NONE, "ExerciseSummary");
        super.onCreateOptionsMenu(menu);
        return true;
    }
  
  	@Override
  	public boolean onPrepareOptionsMenu(Menu menu)
  	{
  		// The product model is only set at the end of the seventh entry's read chain, after the
  		// hardware and firmware models, so this check makes entries eight to ten unusable until
  		// all three reads have completed.
  		boolean productOk = (productInformationModel != null);

  		menu.findItem(MENU_ID_MENU_08).setEnabled(productOk);
  		menu.findItem(MENU_ID_MENU_09).setEnabled(productOk);
  		menu.findItem(MENU_ID_MENU_10).setEnabled(productOk);
  		
  		return super.onPrepareOptionsMenu(menu);
  	}
  	
    @SuppressWarnings("deprecation")
	@Override
   public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Fetched once and captured as final because the nested callbacks below use it to send
    	// follow-up requests.
    	final BleBinder ble = Global.getBle();
    	
        switch (item.getItemId())
        {
        case MENU_ID_MENU_01:
        	break;
        case MENU_ID_MENU_02:
		{
			// Event marker flow: read the index table, read the marker at the first index, convert
			// it into a one-item web record, store it, and set the upload flag for that index on
			// an accepted response.
			ble.requestGetIndexTable(DataClassId.EventMarker, new BleGetIndexTableCallback()
			{

				@Override
				public void onComplete(LocalError error, DataClassId dataClassId, List<Integer> indexList)
				{
					// Only the first index is handled per menu press; an empty table ends the flow
					// without any read.
					if (indexList.size() > 0)
					{
						final int index = indexList.get(0);
						BleReader bleReader = new BleReader();
						bleReader.readEventMarker(index, new BleReader.EventMarkerCallback()
	                    {
							
							
							@Override
							public void onReadComplete(LocalError error, DataClassId dataClassId, EventMarkerModel model)
							{
								LogUtils.d(LogUtils.m() + ":" + error + ":");
								if (error == LocalError.ERROR_NONE)
								{
									SimpleDate date = model.getDate();
									SimpleTime time = model.getTime();
									model.getTimeZone();
									// The deprecated Date constructor counts years from 1900 and
									// months from 0, so a model year Y and month M are passed as
									// Y-1900 and M-1; day and clock fields pass unchanged.
									String dateString = DateTimeConvertHelper.getDbDateTimeRCFString(new Date(date.getYear()-1900,
											date.getMonth()-1,
											date.getDay(),
											time.getHour(),
											time.getMinute(),
											time.getSecond()));
									
									WebEventMarkerRecordsEntity markerRecordsEntity = new WebEventMarkerRecordsEntity();
									WebEventMarkerRecordEntity markerRecordEntity = new WebEventMarkerRecordEntity();
									markerRecordEntity.setDaytime(dateString);
									markerRecordEntity.setPulse(model.getPulse());
									// An event of type STRESS is sent with etag "0" and every
									// other event type with "1".
									markerRecordEntity.setEtag((model.getEvent()==EventType.STRESS)?"0":"1");
									
									List<WebEventMarkerRecordEntity> list = new ArrayList<WebEventMarkerRecordEntity>();
									list.add(markerRecordEntity);
									// Total is sent as the item count in text form, always "1"
									// here since the list holds one record.
									markerRecordsEntity.setTotal(String.valueOf(list.size()));
									markerRecordsEntity.setItems(list);
									
									WebAppEventMarkers webAppEventMarkers = new WebAppEventMarkers(self);
									WebResponseEntity result = webAppEventMarkers.storeData(false, markerRecordsEntity);
									// A 400 status is treated like success, so the device record
									// is flagged as uploaded in both cases; a null result or any
									// other status leaves the flag unset.
									if ((result != null) && (result.isOk() || (result.getStatusCode() == 400)))
									{
					        			ble.requestSetUploadFlag(DataClassId.EventMarker, index, 
												new BleWriteCompletionCallback()
							            {
											
											@Override
											public void onComplete(LocalError error, DataClassId dataClassId)
											{
												LogUtils.d(LogUtils.m() + ":" + error.isSuccess());
												
											}
										});
									}
								}
							}
						});
					}
				}
				
			});
        	
			break;
		}
        case MENU_ID_MENU_03:
		{
			BleReader bleReader = new BleReader();
			bleReader.read(new BleReader.SimpleSummaryCallback() {
				// Buffer sized from the SimpleSummary data class size and handed to the reader
				// through getBuffer, which the reader asks for when filling in the data.
				private ByteBuffer buffer = ByteBuffer.allocate(BleReader.SimpleSummaryCallback.ID.getDataClassSize());
				@Override
				public ByteBuffer getBuffer()
				{
					return buffer;
				}
				@Override
				public void onReadComplete(LocalError error, DataClassId dataClassId, SimpleSummaryModel modelList)
				{
					if (error.isSuccess())
					{
						LogUtils.d("----");
						// Reads three summary slots, indexes 0 to 2, from the model; only version
						// 0 slots are dumped in full, and any other version logs just its number.
						for (int index = 0; index < 3; index++)
						{
							SimpleSummary model = modelList.getSimpleSummary(index);
							switch (model.getVersion())
							{
							case 0:
							{
								LogUtils.d("version:" + model.getVersion());
								SimpleDate date = model.getDate();
								LogUtils.d( "date:" + date.getYear() + "年" + date.getMonth() + "月" + date.getDay() + "日");
								// Byte arrays go through hexDump, which prints twenty bytes per
								// line and marks null or empty arrays.
								LogUtils.d("pulses:----\n" + hexDump(model.getPulses()));
								LogUtils.d("trends:----\n" + hexDump(model.getTrends()));
								LogUtils.d("exerciseCalories:----\n" + hexDump(model.getExerciseCalories()));
								LogUtils.d("relaxCalories:----\n" + hexDump(model.getRelaxCalories()));
								LogUtils.d("durations:----\n" + hexDump(model.getMeasurementDurations()));
								LogUtils.d("steps:----\n" + hexDump(model.getSteps()));
								LogUtils.d("distance:" + model.getDistance());
								LogUtils.d("fat burning zone:" + model.getFatBurningZoneLowerLimit() + " - " + model.getFatBurningZoneUpperLimit());
								SimpleTime easyZoneDuration = model.getEasyZoneDuration();
								LogUtils.d("easy zone:" + easyZoneDuration.getHour() + "時間" + easyZoneDuration.getMinute()+ "分" + easyZoneDuration.getSecond()+ "秒");
								SimpleTime fatBurningZoneDuration = model.getFatBurningZoneDuration();
								LogUtils.d("fat burning zone:" + fatBurningZoneDuration.getHour() + "時間" + fatBurningZoneDuration.getMinute()+ "分" + fatBurningZoneDuration.getSecond()+ "秒");
								SimpleTime aerobicZoneDuration = model.getAerobicZoneDuration();
								LogUtils.d("aerobic zone:" + aerobicZoneDuration.getHour() + "時間" + aerobicZoneDuration.getMinute()+ "分" + aerobicZoneDuration.getSecond()+ "秒");
								SimpleTime nonAerobicZoneDuration = model.getNonAerobicZoneDuration();
								LogUtils.d("non aerobic zone:" + nonAerobicZoneDuration.getHour() + "時間" + nonAerobicZoneDuration.getMinute()+ "分" + nonAerobicZoneDuration.getSecond()+ "秒");
								SimpleTime maximumZoneDuration = model.getMaximumZoneDuration();
								LogUtils.d("maximum zone:" + maximumZoneDuration.getHour() + "時間" + maximumZoneDuration.getMinute()+ "分" + maximumZoneDuration.getSecond()+ "秒");
								SimpleTime mentalStressDuration = model.getMentalStressDuration();
								LogUtils.d("mental stress:" + mentalStressDuration.getHour() + "時間" + mentalStressDuration.getMinute()+ "分" + mentalStressDuration.getSecond()+ "秒");
								SimpleTime relaxDuration = model.getRelaxDuration();
								LogUtils.d("relax time:" + relaxDuration.getHour() + "時間" + relaxDuration.getMinute()+ "分" + relaxDuration.getSecond()+ "秒");
								LogUtils.d("----");
								break;
							}
							default:
								LogUtils.d("version:" + model.getVersion());
								break;
							}
						}
					}
					else
					{
						// On failure the error name and its code string are logged instead of the
						// summaries.
						LogUtils.d(LogUtils.m() + ":" + error.name() + "(" + error.getErrorCoodeString() + ")");
					}
				}
			});
			break;
		}
        case MENU_ID_MENU_04:
        {
    		// Throws BadLogicException when Global has no BleBinder, before any request is made.
    		if (ble == null)throw new BadLogicException();

			ble.requestGetBatteryLevel(new BleReadBatteryLevelCallback()
			{
    			
    			@Override
    			public void onRead(LocalError error, int level)
    			{
    				LogUtils.d(LogUtils.m() + ":" + error.isSuccess() + ":" + level);
    			}
    		});
			break;
		}
        case MENU_ID_MENU_05:
		{
			BleReader bleReader = new BleReader();
			bleReader.read(new BleReader.ManualSleepSettingCallback()
			{

				@Override
				public void onReadComplete(LocalError error, DataClassId dataClassId, ManualSleepSettingModel model)
				{
					LogUtils.d(LogUtils.m() + ":" + error);
					// Writing happens only after a successful read that returned a model; any
					// failure stops the flow after logging.
					if (!error.isSuccess() || (model == null))return;
					BleWriter bleWriter = new BleWriter();
					// Writes back the same model that was just read, only after a successful read.
					bleWriter.write(model, new BleWriteProgressCallback()
					{
						
						@Override
						public void onProgress(LocalError error, DataClassId dataClassId, int percent, boolean lastData)
						{
							LogUtils.d(LogUtils.m() + ":" + error.isSuccess());
						}
					});
				}
			});
        	
			break;
		}
        case MENU_ID_MENU_06:
		{
			BleReader bleReader = new BleReader();
			bleReader.read(new BleReader.PhysicalFitnessCallback()
			{

				@Override
				public void onReadComplete(LocalError error, DataClassId dataClassId, PhysicalFitnessModel model)
				{
					LogUtils.d(LogUtils.m() + ":" + error);
				}
			});
        	
			break;
		}
        case MENU_ID_MENU_07 :
		{
			BleReader bleReader = new BleReader();
			bleReader.read(new BleReader.HardwareInformationCallback(){

				@Override
				public void onReadComplete(LocalError errorLocal, 
						DataClassId dataClasId,
						HardwareInformationModel model)
				{
					// The model is stored whatever the error, so a failed read can leave the field
					// null while the chain still goes on to the firmware read.
					hardwareInformationModel = model;
					LogUtils.d(LogUtils.m() + ":" + errorLocal + ":hardwareInformationModel");
    	            
    	            BleReader bleReader = new BleReader();
    	            
    	            // Hardware, firmware and product reads are nested so each starts only from the
    	            // previous one's completion, and they run strictly in that order.
    	            bleReader.read(
    	            		new BleReader.FirmwareInformationCallback() {
    		                @Override
    		                public void onReadComplete(LocalError errorLocal, 
    		                		DataClassId dataClasId,
    		                		FirmwareInformationModel model)
    		                {
    		                	firmwareInformationModel = model;
    		                	LogUtils.d(LogUtils.m() + ":" + errorLocal + ":firmwareInformationModel");
    		                	
    		                	BleReader bleReader = new BleReader();
    		                	
    		                	bleReader.read(
    		                			new BleReader.ProductInformationCallback() {
    		            	            @Override
    		            	            public void onReadComplete(LocalError errorLocal, 
    		            	            		DataClassId dataClasId,
    		            	            		ProductInformationModel model)
    		            	            {
    		    	                    	LogUtils.d(LogUtils.m() + ":" + errorLocal);
    		    	                    	// Setting this field enables menu entries eight to ten
    		    	                    	// the next time the menu is prepared.
    		    	                    	productInformationModel = model;
    		    	                    	LogUtils.d(LogUtils.m() + ":" + errorLocal + ":productInformationModel");
    		    	                    	LogUtils.d(LogUtils.m() + ":" + productInformationModel.getProductName());
    		    	                    	LogUtils.d(LogUtils.m() + ":" + productInformationModel.getModelType());
    		    	                    	LogUtils.d(LogUtils.m() + ":" + productInformationModel.getLanguage());
    		        	                }
    		            	        });
    		                }
    			            
    			        });
				}        			
			});
			break;
		}
        case MENU_ID_MENU_08:
		{
			// Handles only the first measurement summary index; moveMeasurement does the read,
			// upload and flagging for it.
			ble.requestGetIndexTable(DataClassId.MeasurementSummary, new BleGetIndexTableCallback()
			{

				@Override
				public void onComplete(LocalError error, DataClassId dataClassId, List<Integer> indexList)
				{
					if (indexList.size() > 0)
					{
						moveMeasurement(ble, indexList.get(0));
					}
				}

			});
			break;
		}
        case MENU_ID_MENU_09:
		{
			// Same pattern as the measurement entry, for the first sleep summary index.
			ble.requestGetIndexTable(DataClassId.SleepSummary, new BleGetIndexTableCallback()
			{

				@Override
				public void onComplete(LocalError error, DataClassId dataClassId, List<Integer> indexList)
				{
					if (indexList.size() > 0)
					{
						moveSleepSummary(ble, indexList.get(0));
					}
				}
				
			});
			break;
		}
        case MENU_ID_MENU_10:
		{
			// Same pattern again, for the first exercise summary index.
			ble.requestGetIndexTable(DataClassId.ExerciseSummary, new BleGetIndexTableCallback()
			{
				@Override
				public void onComplete(LocalError error, DataClassId dataClassId, List<Integer> indexList)
				{
					if (indexList.size() > 0)
					{
						moveExerciseSummary(ble, indexList.get(0));
					}
				}

			});
			break;
		}
        default:
            return super.onOptionsItemSelected(item);
        }
        // Every handled entry reports the selection as consumed; unknown ids fall through to the
        // superclass above.
        return true;
    }

  	/**
  	 * State shared across asynchronous callbacks: the two byte arrays carry measurement data
  	 * between nested reads, and the three models are filled by the seventh menu entry and read by
  	 * the uploads.
  	 */
  	byte[] deviceDataMeta = null;
    byte[] deviceDataLog = null;
  	FirmwareInformationModel firmwareInformationModel = null;
  	HardwareInformationModel hardwareInformationModel = null;
    ProductInformationModel productInformationModel = null;
    
    @SuppressWarnings("deprecation")
	protected void moveMeasurement(final BleBinder ble, 
			final Integer index)
    {
		// Reads the measurement summary, then the measurement log size, then the log itself, joins
		// summary and log into one buffer, uploads it and flags both data classes for this index.
		ble.requestGetDataClass(DataClassId.MeasurementSummary, index, 128, 
    			new BleReadProgressCallback()
                {

					@Override
					public void onProgress(LocalError error, DataClassId dataClassId, byte[] data,
							boolean lastData)
					{
						LogUtils.d(LogUtils.m() + ":" + error.isSuccess() + ":" + lastData);
						// Progress calls before the last chunk, and any failed call, are only
						// logged; all work starts on the final successful chunk.
						if (error.isSuccess() && lastData)
						{
				            // With no summary data the record is flagged as uploaded, and the log
				            // size request below is skipped.
				            if (data == null)
				            {
				            	requestSetUploadFlagMeasurement(ble, index);
				            	return;
				            }
				            else
				            {
				        		// Kept in a field because the nested size and log callbacks below
				        		// need the summary bytes, including the mode byte read by
				        		// getMeasurementLogSize.
				        		deviceDataMeta = data;
				            }
							ble.requestGetDataSize(DataClassId.MeasurementLog, index, 
									new BleGetSizeCallback()
                                    {

										@Override
										public void onComplete(LocalError error, DataClassId dataClassId,
												int size)
										{
											LogUtils.d(LogUtils.m() + ":" + error.isSuccess() + ":" + size);
											if (error.isSuccess())
											{
												// A size of zero or less means there is no log to
												// read, so the record is flagged straight away;
												// otherwise the log read asks for the size rounded
												// down by getMeasurementLogSize.
												if (size <= 0)
												{
													requestSetUploadFlagMeasurement(ble, index);
									 				return;
												}
								            	
												// get Measurement Data
								            	ble.requestGetDataClass(DataClassId.MeasurementLog, index, 
								            			getMeasurementLogSize(size, deviceDataMeta), new BleReadProgressCallback()
								                        {

															@Override
															public void onProgress(
																	LocalError error,
																	DataClassId dataClassId,
																	byte[] data,
																	boolean lastData)
															{
																LogUtils.d(LogUtils.m() + ":" + error.isSuccess() + ":" + lastData);
																// As with the summary, only the last successful
																// chunk is used; earlier chunks are logged and
																// dropped.
																if (error.isSuccess() && lastData)
																{
				    	                        					deviceDataLog = data;
				    	        						            LogUtils.d(LogUtils.m() + ":deviceDataMeta.length:" + deviceDataMeta.length + ":deviceDataLog.length:" + deviceDataLog.length);

				    	        						            // Sized for the summary bytes followed directly by
				    	        						            // the log bytes, which is the single payload sent to
				    	        						            // the upload call.
				    	        						            ByteBuffer buffer = ByteBuffer.allocate(deviceDataMeta.length + deviceDataLog.length);
				    	        						            buffer.put(deviceDataMeta);
				    	        						            // Logs summary bytes 9 to 12, and the length check
				    	        						            // stops early when the summary is shorter than 13
				    	        						            // bytes.
				    	        						            for (int index = 9; (index < deviceDataMeta.length) && (index < 13); index++)
				    	        						            {
				    	        						            	LogUtils.d(LogUtils.m() + ":deviceDataMeta[" + index + "]:" + (int)deviceDataMeta[index]);
				    	        						            }
				    	        						            // Both fields are cleared once copied into the
				    	        						            // buffer, so the next menu press starts without
				    	        						            // leftover data.
				    	        						            deviceDataMeta = null;
				    	        						            // Logs every fourth log byte among the first 40,
				    	        						            // that is indexes 0, 4, 8 up to 36, stopping early
				    	        						            // on a shorter log.
				    	        						            for (int index = 0; (index < deviceDataLog.length) && (index < 40); index+=4)
				    	        						            {
				    	        						            	LogUtils.d(LogUtils.m() + ":" + (int)deviceDataLog[index]);
				    	        						            }
				    	        						            buffer.put(deviceDataLog);
				    	        						            deviceDataLog = null;

															WebPFPulses webPFPulses = new WebPFPulses(self);
															// Serial number and firmware version come from the
															// fields filled by the seventh menu entry, which
															// onPrepareOptionsMenu requires before this entry
															// can be chosen.
															WebResponseEntity result = webPFPulses.uploadDeviceData(false,
																	hardwareInformationModel.getSerialNumber(),
																	"1",
																	"1",
																	"1",
																	"0",
																	hardwareInformationModel.getSerialNumber(),
																	firmwareInformationModel.getVersion(),
																	"4.3",
																	"Android",
																	buffer.array());
				    	        						            
															// Like the event marker flow, a 400 status counts as
															// accepted and leads to flagging both measurement
															// data classes.
															if ((result != null) && (result.isOk() || (result.getStatusCode() == 400)))
															{
																requestSetUploadFlagMeasurement(ble, index);
															}
				    	        						            
								            	                }
															}
								        				});
												}
											}
				                            });
						}
					}
            	});
	}

	/**
	 * Rounds the reported log size down to whole records for the mode in the first summary byte:
	 * mode 0 uses 4-byte steps, so 1030 becomes 1028; mode 1 uses 16-byte steps, so 1030 becomes
	 * 1024; any other mode yields 0.
	 */
	final long getMeasurementLogSize(final Integer size, final byte[] deviceDataMeta)
	{
		final long result;
		// Integer division truncates, so the multiply afterwards drops any partial record at the
		// end.
		switch (deviceDataMeta[0])	// mode
		{
		case 0:
			result = (size / 4) * 4;
			break;
		case 1:
			result = (size / 16) * 16;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}
	
	final void requestSetUploadFlagMeasurement(final BleBinder ble, final Integer index)
	{
		// The log flag is set first and the summary flag only from its completion callback, which
		// runs whether or not the first write succeeded.
		ble.requestSetUploadFlag(DataClassId.MeasurementLog, index, 
				new BleWriteCompletionCallback()
                {
					
					@Override
					public void onComplete(LocalError error, DataClassId dataClassId)
					{
						LogUtils.d(LogUtils.m() + ":" + error.isSuccess());
    			        ble.requestSetUploadFlag(DataClassId.MeasurementSummary, index, 
								new BleWriteCompletionCallback()
                                {
	    			            	
									
									@Override
									public void onComplete(LocalError error, DataClassId dataClassId)
									{
										LogUtils.d(LogUtils.m() + ":" + error.isSuccess());
									}
								}); 
					}
				});
	}
	
	protected void moveSleepSummary(final BleBinder ble, final Integer index)
	{
		// Reads the sleep summary through the overload that takes no index and no size; the index
		// is still used when flagging below.
		ble.requestGetDataClass(DataClassId.SleepSummary, 
				new BleReadProgressCallback()
                {

					@Override
					public void onProgress(LocalError error, DataClassId dataClassId, byte[] data,
							boolean lastData)
					{
						LogUtils.d(LogUtils.m() + ":" + error.isSuccess());
						if (error.isSuccess() && lastData)
						{
							// A null parse result means the data could not be turned into a sleep
							// record, and nothing is uploaded or flagged.
							WorkSleepRecordEntity sleepRecord = SleepDateParseHelper.parseSleepData(data);
							if (sleepRecord != null)
							{
								WebPFSleepRecords webPFSleepRecords = new WebPFSleepRecords(self);
								WebResponseEntity result = webPFSleepRecords.storeData(false, 
										sleepRecord.getStartDate(),
										sleepRecord.getStartTime(),
										sleepRecord.getEndDate(),
										sleepRecord.getEndTime(),
										sleepRecord.getDurationL1(),
										sleepRecord.getDurationL2(),
										sleepRecord.getDurationL3(),
										sleepRecord.getDurationL4(),
										sleepRecord.getAwakeDuration());
								// As in the other flows, OK or a 400 status sets the sleep summary
								// upload flag for this index.
								if ((result != null) && (result.isOk() || (result.getStatusCode() == 400)))
								{
				        			ble.requestSetUploadFlag(DataClassId.SleepSummary, index, 
											new BleWriteCompletionCallback()
                                            {

												@Override
												public void onComplete(LocalError error, DataClassId dataClassId)
												{
													LogUtils.d(LogUtils.m() + ":" + error.isSuccess());
												}
											});
								}
							}
						}
					}
					
				});
	}

	protected void moveExerciseSummary(final BleBinder ble, final Integer index)
	{
		// Reads the exercise summary at this index with the requested size and uploads the raw
		// bytes unchanged.
		ble.requestGetDataClass(DataClassId.ExerciseSummary, index, 
				64, 
				new BleReadProgressCallback()
                {

					@Override
					public void onProgress(LocalError error, DataClassId dataClassId, byte[] data,
							boolean lastData)
					{
						LogUtils.d(LogUtils.m() + ":" + error.isSuccess());
						if (error.isSuccess() && lastData)
						{
							// Logs the first 12 bytes as unsigned values, so the data must hold at
							// least 12 bytes here.
							for (int tmpIndex = 0; tmpIndex < 12; tmpIndex++)
							{
								LogUtils.d(LogUtils.m() + ":" + BynaryUtils.unsigned(data[tmpIndex]));
							}
							WebPFExerciseRecords webPFExerciseRecords = new WebPFExerciseRecords(self);
							// Uses the same device fields as the measurement upload, so it also
							// relies on the seventh menu entry having filled them.
							WebResponseEntity result = webPFExerciseRecords.uploadDeviceData(false,
									hardwareInformationModel.getSerialNumber(),
									"1",
									"1",
									"1",
									"0",
									hardwareInformationModel.getSerialNumber(),
									firmwareInformationModel.getVersion(),
									"4.3",
									"Android",
									data);
							// Only an OK response sets the flag here; a 400 status does not,
							// unlike the event marker, measurement and sleep uploads.
							if ((result != null) && (result.isOk()))
							{
			        			ble.requestSetUploadFlag(DataClassId.ExerciseSummary, index, 
										new BleWriteCompletionCallback()
                                        {

											@Override
											public void onComplete(LocalError error, DataClassId dataClassId)
											{
												LogUtils.d(LogUtils.m() + ":" + error.isSuccess());
											}
										});
							}
							else if (result != null)
							{
								result.getStatusCode();
							}
						}
					}
				});
	}

    @Override
    public void onPause()
    {
    	LogUtils.d("onpause. I may be partially or fully invisible");
        super.onPause();
        // Another activity is taking focus (this activity is about to be "paused").
    }


    @Override
    public void onStop()
    {
    	LogUtils.d("onstop. I am fully invisible");
        super.onStop();
    }


    @SuppressWarnings("deprecation")
	@Override
    public void onDestroy()
    {
    	LogUtils.d("ondestroy. about to be removed");
        super.onDestroy();
    	// Stops the service only if this activity started it through the start button.
    	if (bleManagerServiceIntent != null)
    	{
    		ServiceUtils.stop(this, bleManagerServiceIntent, serviceConnection);
    	}
		bleManagerService = null;
    }


    @Override
    protected void onRestart()
    {
    	LogUtils.d("onRestart. UI controls are there.");
    	super.onRestart();
	}

    
    @Override
    public void onStart()
    {
    	LogUtils.d("onStart. UI may be partially visible.");
        super.onStart();
        // The activity is about to become visible.
    }

    
    /**
     * 再開された時に呼び出される。
     */
    @Override
    public void onResume()
    {
    	LogUtils.d("onResume. UI fully visible.");
        super.onResume();
        // The activity has become visible (it is now "resumed"). 
    }


    /**
     * リストア状態読み込み。
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	LogUtils.d("onRestoreInstanceState. You should restore state");
    	super.onRestoreInstanceState(savedInstanceState);
	}


    /**
     * Lifecycle : 状態保存。 
     */
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
    	LogUtils.d("onSaveInstanceState. You should load up the bundle");
        super.onSaveInstanceState(savedInstanceState);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
    	// Logs only; the configuration change goes to the superclass without any state being
    	// rebuilt here.
    	LogUtils.d(LogUtils.m() + ":No rotation occurs.");
        super.onConfigurationChanged(newConfig);
	}

	    /**
	     * Bleスキャン完了。
	     * @param entity 対象ペリフェラル。
	     */
		@Override
		public void onScan(final ScanPeripheralsResultEntity entity)
		{
			LogUtils.d(LogUtils.m());
			// The peripheral is read before posting to the UI thread and captured as final for the
			// runnable.
			final Peripheral peripheral = entity.getPeripheral();
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run()
				{
					// A null peripheral means the scan found nothing, and that is shown in the
					// result text instead.
					if (peripheral != null)
					{
						String peripheralString = peripheral.getName() + "[" + peripheral.getUuid() + "] : rssi= " + peripheral.getRssi(); 
						LogUtils.d(LogUtils.m() + ": found " + peripheralString);

						aq.id(R.id.textTestResult).text(peripheralString);
						// Only bonded peripherals end the scan and get connected; unbonded ones
						// are just displayed while the scan goes on.
						if (peripheral.isBonded())
						{
							bleManagerService.stopScan();
							connectPeripheral(peripheral);
						}
					}
					else
					{
						LogUtils.d(LogUtils.m() + ": peripheral not found.");
						aq.id(R.id.textTestResult).text("peripheral not found");
					}
				}
			});
		}
		
		final void connectPeripheral(final Peripheral peripheral)
		{
			// Without a service reference no connection is attempted and nothing is reported.
			if (bleManagerService != null)
			{
				bleManagerService.connectPeripheral(peripheral, new BleConnectCallback()
				{

					@Override
					public void onConnect(ConnectPeripheralResultEntity entity)
					{
						// Once connected, heart rate notifications start reaching
						// heartRateObserver, which updates the result text.
						bleManagerService.addObserver(NotificationName.BleNotification_HeartRate, heartRateObserver);
					}

				});
			}
		}

		/**
		 * Formats bytes as two lowercase hex digits plus a space each, starting a new line after
		 * every 20 bytes, and returns placeholders for null or empty input.
		 */
		public static String hexDump(byte[] data)
		{
			if (data == null)return "<null>";
			if (data.length == 0)return "<empty>";
			final StringBuilder builder = new StringBuilder();
			
			int count = 0;
			for (byte b : data) 
			{
				// Masking after the shift drops sign extension, so a negative byte such as (byte)
				// 0xA0 still gives the digits "a0".
				builder.append(Character.forDigit((b >> 4) & 0xF, 16));
				builder.append(Character.forDigit((b & 0xF), 16));
				builder.append(" ");
				count ++;
				// The counter resets at 20, so 45 bytes print as two lines of 20 followed by a
				// line of 5.
				if (count == 20)
				{
					builder.append("\n");
					count = 0;
				}
			}
			
			return builder.toString();
		}
}

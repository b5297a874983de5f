/*
 * Shows a two-entry menu (import settings, read settings) for the connected device and runs the
 * chosen device operation through the application-wide DeviceCommunicator. menuState ties the flow
 * together. Request code 65535 returning RESULT_OK moves it to operation and starts loadData; any
 * other result code returns it to idle. A back press in idle marks it destroyed and hands a
 * FinishCallback to the communicator. The static helpers let the package's listener classes show
 * this activity's dialogs, check per-model firmware support and start a settings read.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;

import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.sportsmonitor.ApplicationMain;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.ui.ProgressActivityBase;

import java.util.ArrayList;
import java.util.List;

public class ActivityDeviceSettingMenu extends
		ProgressActivityBase {

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_setting_menu_list;
	}

	@Override
	public final CharSequence getTitleText() {
		return new ResourceText(R.string.menu_sf810_setting);
	}

	private ListView listView;
	/**
	 * Shared communicator taken from ApplicationMain in onCreateCompleted; it is null before then,
	 * and handleBackPress and beginReadSetting depend on it being set.
	 */
	DeviceCommunicator settings;

	@Override
	public final void onCreateCompleted(Bundle savedInstanceState) {
		super.onCreateCompleted(savedInstanceState);

		this.settings = ((ApplicationMain)getApplication()).communicator;

		this.listView = (ListView) findViewById(R.id.settingMenuList);
		// The order of the ids is the order of the rows in the list: import first, read settings
		// second.
		final List<Integer> itemIds = new ArrayList<Integer>();
		itemIds.add(R.string.menu_sf810_setting_import);
		itemIds.add(R.string.menu_sf810_setting_readSetting);
		MenuItemAdapter itemAdapter = new MenuItemAdapter(this, this, itemIds);
		this.listView.setAdapter(itemAdapter);
		this.listView.setOnItemClickListener(new MenuItemClickListener(this));

		// Enabling the up arrow produces android.R.id.home clicks, which handleOptionsItem routes
		// to handleBackPress.
		getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 65535 is handled; results for any other request are ignored.
		switch (requestCode) {
		case 65535:
			switch (resultCode) {
			// RESULT_OK starts the device operation; every other result code, including a cancel,
			// goes back to idle and closes both dialogs.
			case Activity.RESULT_OK:
				beginOperation();
				break;
			default:
				resetState();
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void handleBackPress() {
		// Back is honoured only in idle, so it does nothing while an operation runs. Setting
		// DESTROYED before posting means a second press cannot post another FinishCallback.
		if (this.menuState == MENU_STATE_IDLE) {
			this.menuState = MENU_STATE_DESTROYED;
			// The activity is not finished here; a FinishCallback is handed to the communicator
			// together with the calling thread's looper.
			this.settings.postCompletion(new FinishCallback(this), Looper.myLooper());
		}
		return;
	}

	/**
	 * State values; DESTROYED uses Integer.MAX_VALUE so it cannot collide with idle (0) or
	 * operation (2).
	 */
	static final int MENU_STATE_IDLE		= 0x0;
	static final int MENU_STATE_OPERATION	= 0x2;
	static final int MENU_STATE_DESTROYED	= Integer.MAX_VALUE;

	int menuState = MENU_STATE_IDLE;
	/**
	 * Integer.MIN_VALUE marks that no result has been recorded; resetState restores it.
	 */
	int lastResultCode = Integer.MIN_VALUE;

	StringPair deviceIdentity;
	/**
	 * Passed unchanged to loadData; this class never assigns it, so it stays false unless other
	 * package code sets it.
	 */
	boolean isProcessing;

	@Override
	public final boolean handleOptionsItem(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			handleBackPress();
			return true;
		default:
			break;
		}
		return super.handleOptionsItem(item);
	}

	/**
	 * Returns to idle and closes both the plain and the progress dialog, so it is safe to call
	 * whichever dialog is open.
	 */
	final void resetState() {
		this.menuState = ActivityDeviceSettingMenu.MENU_STATE_IDLE;
		this.lastResultCode = Integer.MIN_VALUE;

		dismissDialog();
		dismissProgressDialog();
	}

	/**
	 * The state is set to operation before loading starts, so back presses are ignored for the
	 * whole load.
	 */
	final void beginOperation() {
		this.menuState = ActivityDeviceSettingMenu.MENU_STATE_OPERATION;
		showLoadingDialog();
		loadData
			(new DeviceSelectListener(this), new SettingMenuResultListener(this), this.isProcessing);
	}

	/**
	 * Package-level wrappers that let listener classes show this activity's dialogs; the busy and
	 * communication-error "OnRead" variants show the same strings as the plain versions.
	 */
	static void showPrevEndCheckMessage(ActivityDeviceSettingMenu menu, DialogInterface.OnClickListener listener) {
		menu.showMessage(R.string.message_prev_end_check, listener);
	}

	static void showApplyCheckMessage(ActivityDeviceSettingMenu menu, String detail, DialogInterface.OnClickListener listener) {
		menu.showFormattedMessage(R.string.message_edit_apply_check, detail, listener);
	}

	static void showCommunicationError(ActivityDeviceSettingMenu menu, DialogInterface.OnClickListener listener) {
		menu.showMessage(R.string.message_communication_error, listener);
	}

	static void showUnsupportedMessage(ActivityDeviceSettingMenu menu, DialogInterface.OnClickListener listener) {
		menu.showMessage(R.string.message_device_unsupported, listener);
	}


	static void showBusyMessage(ActivityDeviceSettingMenu menu, DialogInterface.OnClickListener listener) {
		menu.showMessage(R.string.message_device_busy, listener);
	}

	static void showBusyMessageOnRead(ActivityDeviceSettingMenu menu, DialogInterface.OnClickListener listener) {
		menu.showMessage(R.string.message_device_busy, listener);
	}

	static void showCommunicationErrorOnRead(ActivityDeviceSettingMenu menu, DialogInterface.OnClickListener listener) {
		menu.showMessage(R.string.message_communication_error, listener);
	}

	// Minimum firmware version per model
	static boolean isImportSupported(FirmwareInfoPacket firmware, DeviceInfoPacket device) {
		// Import rule by model: A410, A420 and A430 need firmware 1.40 or later, A440 needs 1.00
		// or later, A401 accepts any version, and any other model is unsupported. For example, an
		// A430 at "1.35" compares below "1.40" and returns false.
		switch (device.productInfo.model) {
		case MODEL_A410:
		case MODEL_A420:
		case MODEL_A430:
			if (StringUtils2.compareVersions(firmware.firmwareVersion, "1.40") >= 0) {
				break;
			}
			return false;
		case MODEL_A440:
			if (StringUtils2.compareVersions(firmware.firmwareVersion, "1.00") >= 0) {
				break;
			}
			return false;
		case MODEL_A401:
			break;
		default:
			return false;
		}
		return true;
	}

	// Minimum firmware version per model
	static boolean isReadSettingSupported(FirmwareInfoPacket firmware, DeviceInfoPacket device) {
		// The read rule matches the import rule except for A430, which only needs 1.30. An A430 at
		// "1.35" can therefore read settings but cannot import them.
		switch (device.productInfo.model) {
		case MODEL_A410:
		case MODEL_A420:
			if (StringUtils2.compareVersions(firmware.firmwareVersion, "1.40") >= 0) {
				break;
			}
			return false;
		case MODEL_A430:
			if (StringUtils2.compareVersions(firmware.firmwareVersion, "1.30") >= 0) {
				break;
			}
			return false;
		case MODEL_A440:
			if (StringUtils2.compareVersions(firmware.firmwareVersion, "1.00") >= 0) {
				break;
			}
			return false;
		case MODEL_A401:
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Follows the same operation state as beginOperation, but its progress dialog can be cancelled
	 * through CancelDialogListener. deviceIdentity must be non-null before this call, because its
	 * two strings are passed straight to loadDeviceSettings.
	 */
	static void beginReadSetting(ActivityDeviceSettingMenu menu) {
		menu.menuState = MENU_STATE_OPERATION;
		menu.showProgressDialog(R.string.message_waiting_progress, new CancelDialogListener(menu));
		menu.loadDeviceSettings
			(new ConfirmListener(menu), new SettingMenuResultListener(menu),
			 menu.deviceIdentity.first, menu.deviceIdentity.second);
	}

}

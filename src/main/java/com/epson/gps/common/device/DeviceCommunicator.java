/*
 * Drives one BLE request at a time against a device through a phase-numbered state machine. Each
 * on*Request method rejects a second request with BUSY, records its listeners and parameters in
 * the shared RequestState, takes the wake lock, and starts a connection or a command. Device
 * callbacks arrive as handler messages through the relay classes and are accepted only in the
 * phase that expects them. Each accepted callback advances the phase, reads or writes the next
 * item, and arms a 30 second timeout. Results reach callers as Runnable tasks posted to the
 * request's own Handler, and resetState returns the communicator to idle and drops the wake lock.
 */
package com.epson.gps.common.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.a.ble.BleScanner;
import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.PreferenceHelper;

import java.util.List;

/**
 * Communicates with a device.
 */
public final class DeviceCommunicator extends GpsController {

	private static DeviceCommunicator instance = null;

	/**
	 * The partial wake lock is acquired when a request is accepted and released only in
	 * resetState.
	 */
	private DeviceCommunicator() {
		PowerManager powerManager = (PowerManager) AppContext.getApplication().
			getSystemService(Context.POWER_SERVICE);
		this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DeviceCommunication");
	}

	@Override
	protected final void onStringsRequest(StatusListener statusListener, PositionListener errorListener,
		Looper looper, String[] commands) {
		Handler handler = new Handler(looper);
		if (checkBusy(handler, errorListener)) return;

		this.wakeLock.acquire();

		// Record the request.
		this.state.state = RequestType.COMMAND;
		this.state.stateMask = StateMask.RUNNING;
		this.state.statusListener = statusListener;
		this.state.positionListener = errorListener;
		this.state.handler = handler;
		this.state.flag = false;

		// Phase 2 is the only phase in which onStatusReport forwards bundles. No scan or timeout
		// is started here, so the request lasts until it is cancelled or stopped.
		this.phase = 2;
		super.sendCommand(commands);
	}

	@Override
	protected final void onConnectRequest(ErrorListener errorListener, PositionListener positionListener,
		Looper looper, PeripheralInfo deviceInfo, boolean disconnect) {
		Handler handler = new Handler(looper);
		if (checkBusy(handler, positionListener)) return;

		// For a connect request, deviceInfo comes from the caller rather than from findDevice.
		this.deviceInfo = deviceInfo;
		this.wakeLock.acquire();

		// Record the request.
		this.state.state = RequestType.CONNECT;
		this.state.stateMask = StateMask.RUNNING;
		this.state.errorListener = errorListener;
		this.state.positionListener = positionListener;
		this.state.handler = handler;
		this.state.flag = false;

		// Connect the selected device.
		startScan(disconnect);
	}

	@Override
	protected final void onIntPairRequest(IntArrayListener intArrayListener, PositionListener errorListener,
		Looper looper, int arrayId, int offset) {
		Handler handler = new Handler(looper);
		if (checkBusy(handler, errorListener)) return;

		// A null result means findDevice has already posted NOT_FOUND_DEVICE_INFORMATION, so
		// nothing is recorded and the request stays idle.
		this.deviceInfo = findDevice(handler, errorListener);
		if (this.deviceInfo == null) {
			return;
		}

		this.wakeLock.acquire();

		// Record the request.
		this.state.state = RequestType.INT_PAIR;
		this.state.stateMask = StateMask.RUNNING;
		this.state.intArrayListener = intArrayListener;
		this.state.positionListener = errorListener;
		this.state.handler = handler;
		// dataIndex and mode hold the array id and offset until onRequestCanceled sends them with
		// requestDataClass.
		this.state.dataIndex = arrayId;
		this.state.mode = offset;
		this.state.flag = false;

		startScan(true);
	}

	@Override
	protected final void onDataRequest(ListListener listListener, DataListener dataListener,
		PositionListener errorListener, Looper looper, int[] classIdList,
		int[] subIndexList, byte[][] rawDataList, int[] lengthList, boolean unsolicited) {
		Handler handler = new Handler(looper);
		if (checkBusy(handler, errorListener)) return;

		this.deviceInfo = findDevice(handler, errorListener);
		if (this.deviceInfo == null) {
			return;
		}

		this.wakeLock.acquire();

		// Record the request.
		this.state.state = RequestType.DATA_LIST;
		this.state.stateMask = StateMask.RUNNING;
		// classIdList, subIndexList, rawDataList and lengthList are parallel arrays read by
		// lastIndex, so each needs at least total entries. A null rawDataList entry lets
		// onModeChanged allocate a buffer of the reported size.
		this.state.total = classIdList.length;
		this.state.listListener = listListener;
		this.state.dataListener = dataListener;
		this.state.positionListener = errorListener;
		this.state.handler = handler;
		this.state.classIdList = classIdList;
		this.state.subIndexList = subIndexList;
		this.state.byteMatrix = rawDataList;
		this.state.lengthList = lengthList;
		// When set, completion calls finishRequest instead of reporting, and onIdle reports the
		// results later.
		this.state.flag = unsolicited;

		startScan(true);
	}

	@Override
	protected final void onIntArrayRequest(IntArrayRequestListener flaggedListener,
		PositionListener errorListener, Looper looper, int[] arrayIds, int[] indices,
		boolean unsolicited) {
		Handler handler = new Handler(looper);
		if (checkBusy(handler, errorListener)) return;

		this.deviceInfo = findDevice(handler, errorListener);
		if (this.deviceInfo == null) {
			return;
		}

		this.wakeLock.acquire();

		// Record the request.
		this.state.state = RequestType.INT_ARRAY;
		this.state.stateMask = StateMask.RUNNING;
		this.state.total = arrayIds.length;
		this.state.flaggedListener = flaggedListener;
		this.state.positionListener = errorListener;
		this.state.handler = handler;
		this.state.classIdList = arrayIds;
		this.state.subIndexList = indices;
		// One slot per array id; onModeChanged fills each slot with the value reported for that
		// id.
		this.state.flagList = new int[arrayIds.length];
		this.state.flag = unsolicited;

		startScan(true);
	}

	@Override
	protected final void onCountRequest(CancelListener cancelListener, PositionListener errorListener,
		Looper looper, int count, int arrayId, int offset, boolean unsolicited) {
		Handler handler = new Handler(looper);
		if (checkBusy(handler, errorListener)) return;

		this.deviceInfo = findDevice(handler, errorListener);
		if (this.deviceInfo == null) {
			return;
		}

		this.wakeLock.acquire();

		// Record the request.
		this.state.state = RequestType.COUNT;
		this.state.stateMask = StateMask.RUNNING;
		this.state.cancelListener = cancelListener;
		this.state.positionListener = errorListener;
		this.state.handler = handler;
		// The three values are stored under different names: count goes in dataIndex, arrayId in
		// dataFilter, and offset in count. This matches the argument order of requestDataSpecific.
		this.state.dataIndex = count;
		this.state.dataFilter = arrayId;
		this.state.count = offset;
		this.state.flag = unsolicited;

		startScan(true);
	}

	@Override
	protected final void onFlagRequest(boolean synchronous) {
		// Only a running request can be cancelled, so a second call after cancellation returns
		// here.
		if (this.state.stateMask != StateMask.RUNNING) {
			return;
		}

		super.cancelTimeout();
		this.state.stateMask = StateMask.CANCELED;
		// A command request has no scan to stop, so it disconnects and reports CANCEL at once.
		if (this.phase == 2) {
			BleScanner.disconnect();
			notifyError(ErrorCode2.CANCEL);
			resetState();
			return;
		}

		// If synchronous is false and a connection is live, the device operation is cancelled and
		// phase 1 waits; onReady then finishes or reports, depending on enabled. Otherwise the
		// request is stopped straight away.
		this.state.enabled = synchronous;
		this.state.errorCode = ErrorCode2.CANCEL;
		if (!this.state.enabled && this.isDeviceConnected()) {
			super.cancel();
			this.phase = 1;
		} else {
			finishRequest();
		}
	}

	@Override
	protected final void onCompletionRequest(CompleteListener completeListener, Looper looper) {
		// Unlike the other requests, this one is not rejected when busy. The running request's
		// listener receives CANCEL first, and then its state is overwritten.
		if (isBusy()) {
			notifyError(ErrorCode2.CANCEL);
		}
		super.cancelTimeout();
		Handler handler = new Handler(looper);
		this.state.state = RequestType.COMPLETION;
		// RESET is not COMPLETE, so onIdle takes its error branch before posting the
		// CompletionTask.
		this.state.stateMask = StateMask.RESET;
		this.state.errorCode = ErrorCode2.CANCEL;
		this.state.completeListener = completeListener;
		this.state.handler = handler;
		finishRequest();
	}

	@Override
	protected final void onProgressRequest(ProgressListener progressListener, PositionListener positionListener,
		Looper looper, List<DcWriteData> dataList, boolean disconnect, boolean flag) {
		Handler handler = new Handler(looper);
		if (checkBusy(handler, positionListener)) return;

		this.deviceInfo = findDevice(handler, positionListener);
		if (this.deviceInfo == null) {
			return;
		}

		this.wakeLock.acquire();

		// Record the request.
		this.state.state = RequestType.WRITE_LIST;
		this.state.stateMask = StateMask.RUNNING;
		// sendNextWriteData consumes itemList from the front, so total keeps the original count
		// while the list shrinks.
		this.state.total = dataList.size();
		this.state.progressListener = progressListener;
		this.state.positionListener = positionListener;
		this.state.handler = handler;
		this.state.itemList = dataList;
		this.state.flag = flag;

		// Connect first, or write on the current connection.
		if (disconnect) {
			startScan(true);
		} else {
			// Without disconnect, the first write goes out on the existing connection, skipping
			// the connect step and its 60 second timeout.
			sendNextWriteData();
		}
	}

	@Override
	protected final void onFlaggedRequest(FlaggedRequestListener pendingListener,
		PositionListener positionListener, Looper looper, int[] classIdList,
		int[] subIndexList, boolean disconnect) {
		Handler handler = new Handler(looper);
		if (checkBusy(handler, positionListener)) return;

		this.deviceInfo = findDevice(handler, positionListener);
		if (this.deviceInfo == null) {
			return;
		}

		this.wakeLock.acquire();

		// Record the request.
		this.state.state = RequestType.FLAGGED;
		this.state.stateMask = StateMask.RUNNING;
		this.state.total = classIdList.length;
		this.state.pendingListener = pendingListener;
		this.state.positionListener = positionListener;
		this.state.handler = handler;
		this.state.classIdList = classIdList;
		this.state.subIndexList = subIndexList;
		// Here flag comes from the disconnect argument. As in the other requests, it selects
		// deferred reporting through finishRequest and onIdle.
		this.state.flag = disconnect;

		startScan(true);
	}

	@Override
	protected final void onRestart() {
		// Listeners are cleared before the synchronous cancel, which stops the request instead of
		// waiting in phase 1.
		this.state.clearListeners();
		onFlagRequest(true);
	}

	@Override
	protected final void onError(com.epson.gps.ble.ErrorCode2 errorCode) {
		// FAILED is not COMPLETE, so onIdle reports this errorCode to the position listener.
		this.state.stateMask = StateMask.FAILED;
		this.state.errorCode = errorCode;
		finishRequest();
	}

	/**
	 * enabled was set by onFlagRequest or onStop. When true, the request is stopped and onIdle
	 * reports; when false, the stored error is reported here and the state is reset without
	 * stopping.
	 */
	@Override
	protected final void onReady() {
		// Process pending finish or cancel request.
		if (this.state.enabled) {
			finishRequest();
		} else {
			this.notifyError(this.state.errorCode);
			resetState();
		}
	}

	@Override
	protected final void onStatusReport(PeripheralInfo deviceInfo, Bundle result) {
		// Status bundles are forwarded only for a command request in phase 2; at any other time
		// they are dropped.
		if (this.phase != 2) {
			// ignore.
			return;
		}
		if (this.state.handler != null && this.state.statusListener != null) {
			this.state.handler.post(new BundleTask(this, deviceInfo, result));
		}
	}

	@Override
	protected final void onRequestCanceled(PeripheralInfo deviceInfo) {
		// Accepted only after startScan has set phase 3. The peripheral received here replaces
		// deviceInfo and is handed to the connect listener by EntryPointTask.
		if (this.phase != 3) {
			// ignore
			return;
		}
		super.cancelTimeout();
		this.deviceInfo = deviceInfo;
		if (this.state.handler != null && this.state.errorListener != null) {
			this.state.handler.post(new EntryPointTask(this));
		}

		// state.state - 1 indexes the switch map, and types with no entry map to 0, which falls to
		// the default branch.
		switch (RequestTypeSwitchMap.caseIndex[this.state.state - 1]) {
		// A connect request ends here; the EntryPointTask posted above is its only result.
		case 1: {
			// CONNECT
			resetState();
			return;
		}

		case 2: {
			// INT_PAIR: request array data.
			super.requestDataClass(
				this.state.dataIndex
				, this.state.mode
				);
			// Phase 5 makes onIntArrayReceived the next accepted callback.
			super.scheduleTimeout(30000L);
			this.phase = 5;
			return;
		}

		case 3: {
			// DATA_LIST
			startPendingRead();
			return;
		}

		case 4: {
			// INT_ARRAY
			advanceIndex();
			return;
		}

		case 5: {
			// COUNT: request the specific data.
			super.requestDataSpecific(
				this.state.dataIndex
				, this.state.dataFilter
				, this.state.count
				);
			// Phase 8 waits for onFinish.
			super.scheduleTimeout(30000L);
			this.phase = 8;
			return;
		}

		case 6: {
			// WRITE_LIST
			sendNextWriteData();
			return;
		}

		// A flagged request sends nothing here; phase 10 waits for onReset to step through the
		// list.
		case 7: {
			// FLAGGED
			advanceToNextData();
			break;
		}

		default: {
			break;
		}

		} // switch state
	}

	@Override
	protected final void onIdle() {
		// Deferred results are reported here, by request type, when the request completed. Any
		// other end state reports state.errorCode instead.
		if (this.state.stateMask == StateMask.COMPLETE) {
			switch (RequestTypeSwitchMap.caseIndex[this.state.state - 1]) {
			case 3: {
				// DATA_LIST
				notifyProgress(true);
				notifyEvent();
				break;
			}

			case 4: {
				// INT_ARRAY
				notifyWriteEvent();
				notifyReadEvent();
				break;
			}

			case 5: {
				// COUNT
				notifyReadEvent();
				break;
			}

			case 6: {
				// WRITE_LIST
				notifyWriteDataEvent();
				break;
			}

			case 7: {
				// FLAGGED
				notifyIdleEvent();
				break;
			}

			default: {
				break;
			}
			}
		} else {
			notifyError(this.state.errorCode);
		}
		// The CompletionTask is posted before resetState, because the task reads the listener from
		// state when it is constructed.
		if (this.state.handler != null && this.state.completeListener != null) {
			this.state.handler.post(new CompletionTask(this));
		}
		resetState();
	}

	@Override
	protected final void onIntArrayReceived(int arrayId, int[] values) {
		// Phase 5 is set only by the INT_PAIR branch of onRequestCanceled.
		if (this.phase != 5) {
			// ignore
			return;
		}
		super.cancelTimeout();
		// The result is posted before resetState, because ResultTask reads the listener from state
		// when it is constructed.
		this.state.stateMask = StateMask.COMPLETE;
		if (this.state.handler != null && this.state.intArrayListener != null) {
			this.state.handler.post(new ResultTask(
				this,
				arrayId,
				values
				));
		}
		resetState();
	}

	@Override
	protected final void onModeChanged(int mode) {
		// Phase 6 is set by startDataRead. For DATA_LIST, mode is the item's total size; for
		// INT_ARRAY, it is a value stored for each id.
		if (this.phase != 6) {
			// ignore
			return;
		}
		super.cancelTimeout();
		switch (RequestTypeSwitchMap.caseIndex[this.state.state - 1]) {
		case 3: {
			// DATA_LIST
			this.state.dataBuffer = this.state.byteMatrix[this.state.lastIndex];
			boolean silence = true;
			if (this.state.dataBuffer == null) {
				this.state.dataBuffer = new byte[mode];
				this.state.byteMatrix[this.state.lastIndex] = this.state.dataBuffer;
			} else if (this.state.dataBuffer.length != mode) {
				notifyError(ErrorCode2.DATA_SIZE_MISMATCH);
				resetState();
				silence = false;
			}

			if (!silence) {
				break;
			}

			notifyProgress(false);

			// Read the remaining data.
			long rc = this.state.dataBuffer.length - this.state.bufferLength;
			if (rc > 0) {
				super.sendRaw(
					this.state.dataBuffer,
					this.state.dataIndex,
					this.state.dataFilter,
					this.state.bufferLength,
					rc
					);
				super.scheduleTimeout(30000L);
				this.phase = 7;
				break;
			}

			// Nothing left to read: complete the item directly.
			this.phase = 7;
			// Phase 7 must be set first, because onSwitchChanged ignores calls in any other phase.
			onSwitchChanged(this.state.dataBuffer.length, true);
			break;
		}

		case 4: {
			// INT_ARRAY
			this.state.flagList[this.state.lastIndex] = mode;

			// For example, with total 3 and lastIndex 2, the last id is done (3 < 3 is false), so
			// the request completes.
			if (this.state.lastIndex + 1 < this.state.total) {
				// Process the next array id.
				advanceIndex();
				break;
			}
			super.cancelTimeout();

			// Finished data request.
			this.state.stateMask = StateMask.COMPLETE;
			if (this.state.flag) {
				finishRequest();
			} else {
				notifyWriteEvent();
				resetState();
			}
			break;
		}

		default: {
			break;
		}

		} // switch state
	}

	@Override
	protected final void onSwitchChanged(int subIndex, boolean complete) {
		if (this.phase != 7) {
			// ignore
			return;
		}
		// subIndex is the byte count read so far for the current item. It is stored in
		// bufferLength before any progress is posted.
		this.state.bufferLength = subIndex;
		if (complete) {
			if (this.state.lastIndex + 1 < this.state.total) {
				// Process the next class id.
				notifyProgress(true);
				startPendingRead();
				return;
			}

			super.cancelTimeout();

			// Finished data request.
			this.state.stateMask = StateMask.COMPLETE;
			if (this.state.flag) {
				finishRequest();
			} else {
				notifyProgress(true);
				notifyEvent();
				resetState();
			}
		} else {
			// A partial chunk re-arms the 30 second timeout, so a long transfer times out only
			// when chunks stop arriving.
			super.scheduleTimeout(30000L);
			notifyProgress(false);
		}
	}

	@Override
	protected final void onFinish() {
		// Only the COUNT request waits in phase 8.
		if (this.phase != 8) {
			// ignore
			return;
		}
		super.cancelTimeout();
		this.state.stateMask = StateMask.COMPLETE;
		if (this.state.flag) {
			finishRequest();
		} else {
			notifyReadEvent();
			resetState();
		}
	}

	@Override
	protected final void onToggle(boolean successful) {
		if (this.phase != 9) {
			// ignore
			return;
		}
		if (successful) {
			// An empty list means the write just acknowledged was the last one. Otherwise progress
			// is posted and the next item is sent.
			if (this.state.itemList.isEmpty()) {
				this.state.stateMask = StateMask.COMPLETE;
				super.cancelTimeout();
				if (this.state.flag) {
					finishRequest();
				} else {
					notifyWriteDataEvent();
					resetState();
				}
			} else {
				notifyWriteDataEvent();
				sendNextWriteData();
			}
		} else {
			// A failed write is not resent here; the timeout is re-armed and phase 9 keeps waiting
			// for another toggle callback.
			super.scheduleTimeout(30000L);
		}
	}

	@Override
	protected final void onReset() {
		if (this.phase != 10) {
			// ignore
			return;
		}
		// Each onReset steps one entry, and the request completes once lastIndex reaches total -
		// 1.
		if (this.state.lastIndex + 1 < this.state.total) {
			advanceToNextData();
		} else {
			super.cancelTimeout();
			this.state.stateMask = StateMask.COMPLETE;
			if (this.state.flag) {
				finishRequest();
			} else {
				notifyIdleEvent();
				resetState();
			}
		}
	}

	/**
	 * lastIndex is pre-incremented, so it must sit one before the next item. classIdList,
	 * subIndexList and indexList need at least total entries.
	 */
	private void startPendingRead() {
		// The lengthList entry is the number of bytes already in the buffer, so the read in
		// onModeChanged starts at that offset.
		this.state.lastIndex++;
		this.state.dataIndex = this.state.classIdList[this.state.lastIndex];
		this.state.dataFilter = this.state.subIndexList[this.state.lastIndex];
		this.state.bufferLength = this.state.lengthList[this.state.lastIndex];
		startDataRead();
	}

	/**
	 * Steps the list the same way as startPendingRead, but for INT_ARRAY, which has no lengthList,
	 * so bufferLength is left unchanged.
	 */
	private void advanceIndex() {
		this.state.lastIndex++;
		this.state.dataIndex = this.state.classIdList[this.state.lastIndex];
		this.state.dataFilter = this.state.subIndexList[this.state.lastIndex];
		startDataRead();
	}

	/**
	 * Starts the request for the device, optionally with a timeout.
	 */
	private void startScan(boolean disconnect) {
		super.startRequest(this.deviceInfo);

		if (disconnect) {
			super.scheduleTimeout(60000L);
		}

		// Phase 3 lets only onRequestCanceled continue the request.
		this.phase = 3;
	}

	private void finishRequest() {
		super.stopRequest();
		// Phase 4 matches no phase-checked callback, so late device events are ignored; onIdle and
		// onReady do not check the phase.
		this.phase = 4;
	}

	/**
	 * Starts reading data
	 */
	private void startDataRead() {
		super.requestDataWithIndex(
			this.state.dataIndex
			, this.state.dataFilter
			);
		super.scheduleTimeout(30000L);
		// Phase 6 routes the device's reply to onModeChanged.
		this.phase = 6;
	}

	/**
	 * fixed is passed to SendDataTask unchanged: true after an item completes, false for partial
	 * progress.
	 */
	private void notifyProgress(boolean fixed) {
		if (this.state.handler != null && this.state.dataListener != null) {
			this.state.handler.post(new SendDataTask(this, fixed));
		}
	}

	private void notifyEvent() {
		if (this.state.handler != null && this.state.listListener != null) {
			this.state.handler.post(new SendListTask(this));
		}
	}

	/**
	 * Each notify method posts only when both the handler and its own listener are set. The task
	 * copies what it needs from state in its constructor, which is why callers post before
	 * resetState.
	 */
	private void notifyWriteEvent() {
		if (this.state.handler != null && this.state.flaggedListener != null) {
			this.state.handler.post(new ArrayStatusTask(this));
		}
	}

	private void notifyReadEvent() {
		if (this.state.handler != null && this.state.cancelListener != null) {
			this.state.handler.post(new NotifyTask(this));
		}
	}

	private void notifyWriteDataEvent() {
		if (this.state.handler != null && this.state.progressListener != null) {
			this.state.handler.post(new ProgressTask(this));
		}
	}

	private void notifyIdleEvent() {
		if (this.state.handler != null && this.state.pendingListener != null) {
			this.state.handler.post(new ArrayTask(this));
		}
	}

	private void sendNextWriteData() {
		// Items are taken in list order. Each item's classId and index become dataIndex and
		// dataFilter for writeData.
		DcWriteData pendingData = this.state.itemList.remove(0);
		this.state.dataIndex = pendingData.classId;
		this.state.dataFilter = pendingData.index;
		this.state.dataBuffer = pendingData.rawData;
		super.writeData(
			this.state.dataIndex
			, this.state.dataFilter
			, this.state.dataBuffer
			);
		super.scheduleTimeout(30000L);
		// Phase 9 waits for onToggle to acknowledge this write.
		this.phase = 9;
	}

	private void advanceToNextData() {
		// Process the next array id.
		this.state.lastIndex++;
		this.state.dataIndex = this.state.classIdList[this.state.lastIndex];
		this.state.dataFilter = this.state.subIndexList[this.state.lastIndex];
		// No device call is made here; the next onReset handles this entry.
		this.phase = 10;
	}

	/**
	 * The BUSY error goes to this caller's new handler, because state.handler still belongs to the
	 * running request and must stay untouched.
	 */
	private boolean checkBusy(Handler handler, PositionListener positionListener) {
		boolean busy = isBusy();
		if (busy) postError(handler, positionListener, ErrorCode2.BUSY);
		return busy;
	}

	/**
	 * Tests whether a request is pending.
	 * @return true if the current request type is not idle.
	 */
	private boolean isBusy() {
		return this.state.state != RequestType.IDLE;
	}

	private PeripheralInfo findDevice(Handler handler, PositionListener positionListener) {
		// A cached peripheral is used first. Otherwise BleScanner is asked for one using a string
		// read from preferences.
		PeripheralInfo device = this.cachedDeviceInfo;
		if (device == null) {
			device = BleScanner.findPeripheralByAddress(
				PreferenceHelper.getStringPreference(titleResId, preferences, resources));
		}
		// A result with no underlying device is treated as not found, and the error is posted to
		// the caller's handler.
		if (device.device == null) {
			postError(handler, positionListener, ErrorCode2.NOT_FOUND_DEVICE_INFORMATION);
			return null;
		}
		return device;
	}

	PeripheralInfo deviceInfo;

	/**
	 * Shared with the task classes, which read listeners and lists from it when they are
	 * constructed.
	 */
	final RequestState state = new RequestState();
	private final int titleResId = 2131560042;

	public PeripheralInfo cachedDeviceInfo = null;

	public final boolean isBluetoothEnabled() {
		BleScanner scanner = gpsService.bleEngine.session.transport;
		if (BleScanner.bluetoothAdapter == null) {
			scanner.status = 4;
			return false;
		}
		scanner.status = 5;
		return BleScanner.bluetoothAdapter.isEnabled();
	}

	/**
	 * Both the GATT connection state and a connected device are required; either one alone is not
	 * treated as connected.
	 */
	public final boolean isDeviceConnected() {
		return BleScanner.gattManager.connectionState == BluetoothAdapter.STATE_CONNECTED
			&& BleScanner.getConnectedDevice() != null;
	}

	private void notifyError(BleCallbacks errorCode) {
		if (this.state.handler != null && this.state.positionListener != null) {
			postError(this.state.handler, this.state.positionListener, errorCode);
		}
	}
	/**
	 * Posts with no null checks; notifyError is the checked wrapper used for the running request.
	 */
	private static void postError(Handler handler, PositionListener positionListener, BleCallbacks errorCode) {
		handler.post(new ErrorTask(positionListener, errorCode));
	}

	/**
	 * Releases the wake lock.
	 */
	private void releaseWakeLock() {
		// Android throws when a reference-counted wake lock is released while not held, so this
		// check keeps a second resetState from throwing.
		if (this.wakeLock.isHeld()) {
			this.wakeLock.release();
		}
	}

	private void resetState() {
		this.state.reset();
		// Phase 0 is idle, so every phase-checked callback ignores device events until a new
		// request starts.
		this.phase = 0;
		super.cancelTimeout();

		// This operation finished, so release the wake lock.
		releaseWakeLock();
	}

	@Override
	protected final void onStop() {
		// In phase 2 this reports NOT_FOUND_SCAN_DEVICE at once. Elsewhere it reports TIMEOUT
		// through the stop path, with enabled set so that a following onReady also finishes rather
		// than resetting.
		this.state.stateMask = StateMask.TIMED_OUT;
		if (this.phase != 2) {
			this.state.errorCode = ErrorCode2.TIMEOUT;
			this.state.enabled = true;
			finishRequest();
		} else {
			BleScanner.disconnect();
			notifyError(ErrorCode2.NOT_FOUND_SCAN_DEVICE);
			resetState();
		}
	}

	/**
	 * Phases: 0 idle, 1 cancel pending, 2 command, 3 connecting, 4 stopping, 5 int array, 6 size
	 * or value, 7 raw read, 8 count, 9 write, 10 flagged step. Each device callback checks for its
	 * own phase.
	 */
	private int phase = 0;

	private final PowerManager.WakeLock wakeLock;

	/**
	 * Each call builds a new communicator with its own state and wake lock and makes it the stored
	 * instance.
	 */
	public static DeviceCommunicator getInstance() {
		instance = null;
		instance = new DeviceCommunicator();
		return instance;
	}
}

/*
 * Runs the activation of a connected BLE device as one chain of asynchronous steps, each started
 * from the callback of the step before. It fetches web data, reads the product information,
 * validates the service id, and compares the device's user id with the one saved in preferences.
 * If they differ, it asks the user before flagging stored data classes for upload. It then
 * collects product, firmware and hardware details into a device info request and uploads it, runs
 * the nested writeback helpers in array order through onWriteBack, writes the saved user id to the
 * device and disconnects. Fatal failures release the pairing info through onFailure and report
 * their LocalError to the Callback given to activate; a successful run saves the pairing info
 * instead.
 */
package com.epson.pulsenseview.ble.helper;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.epson.pulsenseview.application.activation.ActivationPrefApp;
import com.epson.pulsenseview.application.deviceInfo.DeviceInfoApp;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleFlagger;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.model.FirmwareInformationModel;
import com.epson.pulsenseview.ble.model.HardwareInformationModel;
import com.epson.pulsenseview.ble.model.ProductInformationModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.deviceInfo.DeviceInfoServiceAddRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.LightMeasureDataCheckHelper;
import com.epson.pulsenseview.utility.EnvironmentUtils;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.dialog.CommonDialog;

public class BleActivationHelper {
    /**
     * Writeback start index used when the device's user id is empty or differs from the saved one,
     * so that PhysicalFitness at position 0 also runs.
     */
    private static final int WRITEBACK_HELPER_START_INDEX_FIRST = 0;
    /**
     * Writeback start index used when the user ids match; it skips PhysicalFitness and starts at
     * TimeSetting.
     */
    private static final int WRITEBACK_HELPER_START_INDEX_NORMAL = 1;
    /**
     * Number of extra product information reads allowed after BLE_NOT_PAIRED, so at most two reads
     * are made in total.
     */
    private static final int BLE_NOT_PAIRED_RETRY_COUNT = 1;

    /**
     * Data classes flagged for upload in order by setUploadFlag. The array is static and
     * setUploadFlags rewrites its first entry, so that change persists for every later instance in
     * the process.
     */
    private static DataClassId[] mUploads = {
        DataClassId.MeasurementLog,
        DataClassId.ExerciseSummary,
        DataClassId.SleepSummary,
        DataClassId.EventMarker,
        DataClassId.MealLog
    };

    /**
     * Receives the single final result of an activation run; ERROR_NONE or another success value
     * comes only from disconnect.
     */
    public interface Callback {
        void onActivationComplete(LocalError result);
    }

    FragmentActivity activity;
    /**
     * True when the device holds a non-empty user id that differs from the saved one. It is passed
     * as newGroup to every writeback helper.
     */
    private boolean mChangeUser;
    /**
     * Built fresh by readDeviceInfo and filled step by step by the three info reads before
     * uploadDeviceInfo sends it.
     */
    DeviceInfoServiceAddRequestEntity deviceInfoEntity;
    /**
     * Product information from the first read. nextUploadDeviceInfo later uses it to pick the
     * writeback start, and writeBackUserId writes it back with the saved user id.
     */
    ProductInformationModel model;
    /**
     * Retry counter shared by all the product, firmware and hardware reads. Only a successful read
     * resets it to 0.
     */
    int retryCount = 0;

    Callback callback;

    /**
     * Writeback steps run in this order. Each one reports back through onWriteBack, which starts
     * the next one, so reordering this array changes the order of writes to the device.
     */
    private IWritebackHelper[] helpers = { new PhysicalFitness(this), new TimeSetting(this), new BioInformation(this), new Target(this), new SystemSetting(this), new AlarmSetting(this), new ManualSleepSetting(this) };
    /**
     * Position of the helper currently running. onWriteBack adds one to it to choose the next
     * step.
     */
    private int helperIndex = WRITEBACK_HELPER_START_INDEX_FIRST;
    private BleReader reader = new BleReader();
    private BleWriter writer = new BleWriter();
    private BleFlagger flagger = new BleFlagger();

    public BleReader getReader() {
        return reader;
    }

    public void setReader(BleReader reader) {
        this.reader = reader;
    }

    public BleActivationHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Entry point: it stores the callback that every ending path uses and clears the retry counter
     * before the chain starts.
     */
    public void activate(Callback callback) {
        LogUtils.fatal("start activation");
        this.callback = callback;
        retryCount = 0;
        download();
    }

    /**
     * First step: the web data must load with ERROR_NONE before the device is read; any other
     * result ends activation with that error.
     */
    private void download() {
        LogUtils.fatal("start download");
        ActivationPrefApp app = new ActivationPrefApp(activity);
        app.getWebData(new ActivationPrefApp.Callback() {
            @Override
            public void onReadComplete(LocalError result, WebResponseEntity entity) {
                LogUtils.fatal("getWebData:" + LogUtils.emptyLogHead() + ":" + result);
                if (result == LocalError.ERROR_NONE) {
                    readProductInformation();
                }
                else {
                    onFailure();
                    callback.onActivationComplete(result);
                }
            }
        });
    }

    /**
     * Reads product information. On BLE_NOT_PAIRED with retryCount 0, it retries once; a second
     * BLE_NOT_PAIRED, or any other error, fails activation. A success stores the model and moves
     * on to the service id check.
     */
    final void readProductInformation() {
        reader.read(new BleReader.ProductInformationCallback() {
            @Override
            public void onReadComplete(LocalError result, DataClassId target, ProductInformationModel data) {
                if (result == LocalError.ERROR_NONE) {
                    LogUtils.fatal("readProductInformation success");
                    retryCount = 0;
                    model = data;
                    checkServiceId(data);
                }
                else if (result == LocalError.BLE_NOT_PAIRED && retryCount < BLE_NOT_PAIRED_RETRY_COUNT) {
                    LogUtils.fatal("readProductInformation retry:" + result);
                    retryCount++;
                    readProductInformation();
                }
                else {
                    LogUtils.fatal("readProductInformation fail:" + result);
                    onFailure();
                    callback.onActivationComplete(result);
                }
            }
        });
    }

    /**
     * Accepts only service id 0, or service id 1 when the connecting device name is exactly
     * "PS-100" or "PS-500". For example, id 1 with "PS-500" passes and stores business_service_id
     * as true, while id 1 with any other or null name, or id 2, fails with
     * ACTIVATION_INVALID_SERVICE_TYPE.
     */
    final void checkServiceId(ProductInformationModel target) {
        int serviceId = target.getServiceID();

        String deviceName = Global.getBle().getConnectingDeviceName();

        if(serviceId != 0 &&
           serviceId != 1) {
            LogUtils.fatal(LogUtils.emptyLogHead() + ": invalid service id (" + serviceId + ")");
            onFailure();
            callback.onActivationComplete(LocalError.ACTIVATION_INVALID_SERVICE_TYPE);
            return;
        } else if (serviceId == 1 &&
           (!"PS-100".equals(deviceName) &&
            !"PS-500".equals(deviceName))) {
            LogUtils.fatal(LogUtils.emptyLogHead() + ": invalid service id (" + serviceId + ") and device name (" + deviceName + ")");
            onFailure();
            callback.onActivationComplete(LocalError.ACTIVATION_INVALID_SERVICE_TYPE);
            return;
        }

        // The stored flag is true only for id 1 and false for id 0.
        boolean isBusinessService = serviceId == 1;
        PreferencesUtils.setBoolean("business_service_id", isBusinessService);
        checkUserId(target);
    }

    /**
     * An empty device user id, or one equal to the saved userId, goes straight to the device info
     * reads. A different id needs a nonzero address check and the user's consent before
     * continuing.
     */
    private void checkUserId(ProductInformationModel target) {
        String space = PreferencesUtils.getString("userId");
        String id = target.getUserID();

        if (target.isUserIdEmpty()) {
            // パルセンに登録されているユーザーIDが空なら無条件にデバイス情報読み込みへ
            mChangeUser = false;
            readDeviceInfo();
        } else if (id.equals(space)) {
            // Tabletに登録されているユーザーIDとパルセンのユーザーIDが同じならデバイス情報読み込みへ
            mChangeUser = false;
            readDeviceInfo();
        } else {
            // Set before the address check so that the later writeback steps see the user change.
            mChangeUser = true;
            // Bluetoothアドレスチェック
            if (target.getAddressCheck() == 0) {
                // Bluetoothアドレス不一致のため、アクティベーション失敗
                LogUtils.fatal(LogUtils.emptyLogHead() + ": BD address not match.");
                onFailure();
                callback.onActivationComplete(LocalError.ACTIVATION_INVALID_BD_ADDRESS);
            } else {
                confirmDeleteData();
            }
        }
    }

    /**
     * Starts the helper at index, or writes the user id once the index passes the last helper. For
     * example, index 7 equals helpers.length, so it goes to writeBackUserId.
     */
    private void writeBack(int index, boolean newGroup) {
        if (index < helpers.length) {
            helperIndex = index;
            helpers[index].writeback(activity, newGroup);
        }
        else {
            writeBackUserId();
        }
    }

    /**
     * Called by every helper for read errors, write errors and write completion alike. Success
     * advances to helperIndex + 1; any failure stops the chain and reports that error.
     */
    public void onWriteBack(LocalError result) {
        if (result.isSuccess()) {
            writeBack(helperIndex + 1, mChangeUser);
        }
        else {
            onFailure();
            callback.onActivationComplete(result);
        }
    }

    /**
     * Last write step: it puts the saved userId into the model from the first read and writes the
     * whole model to the device.
     */
    private void writeBackUserId() {
        final String id = PreferencesUtils.getString("userId");
        model.setUserID(id);
        writer.write(model, new BleWriteProgressCallback() {
            @Override
            public void onProgress(LocalError result, DataClassId target, int percentage, boolean finished) {
                if (result.isSuccess()) {
                    // Progress can report success many times; only the finished report moves on to
                    // disconnect.
                    if (finished) {
                        disconnect();
                    }
                }
                else {
                    onFailure();
                    callback.onActivationComplete(result);
                }
            }
        });
    }

    /**
     * The dialog must run on the UI thread. Its outcome either continues to setUploadFlags or ends
     * activation with ACTIVATION_CANCELED.
     */
    private void confirmDeleteData() {
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // The dialog is opened only while the activity is neither finishing nor destroyed.
                if (!activity.isFinishing() && !activity.isDestroyed()) {

                    DialogHelper.openCommonDialog(activity, LocalError.ACTIVATION_NEEDS_REACTIVATION, new CommonDialog.CommonDialogListener() {

                        @Override
                        public void onDetailButtonClick(LocalError errCode) {

                        }

                        @Override
                        public void onButtonClick(CommonDialog dialog, int which) {
                            // Only the positive button continues; any other button has the same
                            // effect as cancelling the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                //アップロードフラグを設定
                                setUploadFlags();
                            }
                            else {
                                onFailure();
                                callback.onActivationComplete(LocalError.ACTIVATION_CANCELED);
                            }
                        }

                        @Override
                        public void onCancel() {
                            onFailure();
                            callback.onActivationComplete(LocalError.ACTIVATION_CANCELED);
                        }
                    });
                }
            }
        });
    }

    /**
     * Before flagging, the first MeasurementLog entry is swapped for LightMeasurementLog when
     * light measurement data is in use, or swapped back otherwise. For example, with light data in
     * use, the order becomes LightMeasurementLog, ExerciseSummary, SleepSummary, EventMarker,
     * MealLog.
     */
    final void setUploadFlags() {
        if (LightMeasureDataCheckHelper.useLightMeasurementData()) {
            for (int i=0; i < mUploads.length; i++) {
                if (mUploads[i].equals(DataClassId.MeasurementLog)) {
                    mUploads[i] = DataClassId.LightMeasurementLog;
                    break;
                }
            }
        }
        else {
            for (int i=0; i < mUploads.length; i++) {
                if (mUploads[i].equals(DataClassId.LightMeasurementLog)) {
                    mUploads[i] = DataClassId.MeasurementLog;
                    break;
                }
            }
        }

        LogUtils.fatal("setUploadFlags start");
        setUploadFlag(0);
    }

    /**
     * Sets one flag per call and calls itself from the completion callback, so flags are set
     * strictly one after another. After index 4 succeeds, index 5 reaches the array length and the
     * chain continues to the device info reads. Any error stops the chain.
     */
    final void setUploadFlag(final int index) {
        if (index < mUploads.length) {
            final DataClassId id = mUploads[index];
            flagger.set(id, new BleFlagger.Callback() {
                @Override
                public void onComplete(LocalError result) {
                    if (result.isSuccess()) {
                        LogUtils.debug("UploadFlag success: " + id);
                        setUploadFlag(index + 1);
                    }
                    else {
                        LogUtils.fatal("UploadFlag error: " + id);
                        onFailure();
                        callback.onActivationComplete(result);
                    }
                }
            });
        }
        else {
            readDeviceInfo();
        }
    }

    /**
     * Final step: the pairing info is saved only when the disconnect succeeds.
     */
    final void disconnect() {
        Global.getBle().requestDisconnectCommand(new BleCompletionCallback() {
            @Override
            public void onComplete(LocalError result) {
                if (result.isSuccess()) {
                    Global.getBle().savePairingInfo();
                }
                else {
                    onFailure();
                }
                // The callback receives the disconnect result whether or not it succeeded.
                callback.onActivationComplete(result);
            }
        });
    }

    /**
     * Shared failure cleanup: it drops the pairing info before the caller reports the error.
     */
    final void onFailure() {
        Global.getBle().releasePairingInfo();
    }

    /**
     * Replaces any entity from an earlier run, so every field is filled again by this run's reads.
     */
    private void readDeviceInfo() {
        deviceInfoEntity = new DeviceInfoServiceAddRequestEntity();

        readProductInfomationToDeviceInfo();
    }

    /**
     * Copies name, model, destination and the service id as text into the request. With retryCount
     * at 0, it retries once on BLE_NOT_PAIRED.
     */
    final void readProductInfomationToDeviceInfo() {
        reader.read(new BleReader.ProductInformationCallback() {
            @Override
            public void onReadComplete(LocalError result, DataClassId target, ProductInformationModel data) {
                if (result == LocalError.ERROR_NONE) {
                    LogUtils.fatal("readProductInfomationToDeviceInfo success");
                    retryCount = 0;
                    deviceInfoEntity.setName(data.getProductName());
                    deviceInfoEntity.setModel(data.getModelType());
                    deviceInfoEntity.setDestination(data.getDestination());
                    deviceInfoEntity.setServiceType(Integer.toString(data.getServiceID()));
                    readFirmwareInfomationToDeviceInfo();
                }
                else if (result == LocalError.BLE_NOT_PAIRED && retryCount <= 0) {
                    LogUtils.fatal("readProductInfomationToDeviceInfo retry:" + result);
                    retryCount++;
                    readProductInfomationToDeviceInfo();
                }
                else {
                    // A failed read does not fail activation. It skips the remaining reads and the
                    // upload and goes straight to the writeback steps.
                    nextUploadDeviceInfo();
                }
            }
        });
    }

    /**
     * Stores the firmware version both in the request and in preferences. Failure handling matches
     * the product read.
     */
    final void readFirmwareInfomationToDeviceInfo() {
        reader.read(new BleReader.FirmwareInformationCallback() {
            @Override
            public void onReadComplete(LocalError result, DataClassId target, FirmwareInformationModel data) {
                if (result == LocalError.ERROR_NONE) {
                    LogUtils.fatal("readFirmwareInfomationToDeviceInfo success");
                    retryCount = 0;
                    deviceInfoEntity.setFwVersion(data.getVersion());
                    // Saved even if the upload later fails, because preferences are written as
                    // soon as the read succeeds.
                    PreferencesUtils.setString("device_firmware_version", data.getVersion());
                    readHardwareInfomationToDeviceInfo();
                }
                else if (result == LocalError.BLE_NOT_PAIRED && retryCount <= 0) {
                    LogUtils.fatal("readFirmwareInfomationToDeviceInfo retry:" + result);
                    retryCount++;
                    readFirmwareInfomationToDeviceInfo();
                }
                else {
                    nextUploadDeviceInfo();
                }
            }
        });
    }

    /**
     * Stores the serial number in the request and in preferences, then uploads the request. A
     * failed read skips the upload.
     */
    final void readHardwareInfomationToDeviceInfo() {
        reader.read(new BleReader.HardwareInformationCallback() {
            @Override
            public void onReadComplete(LocalError result, DataClassId target, HardwareInformationModel data) {
                if (result == LocalError.ERROR_NONE) {
                    LogUtils.fatal("readHardwareInfomationToDeviceInfo success");
                    retryCount = 0;
                    deviceInfoEntity.setSerial(data.getSerialNumber());
                    PreferencesUtils.setString("device_serial_no", data.getSerialNumber());
                    uploadDeviceInfo();
                }
                else if (result == LocalError.BLE_NOT_PAIRED && retryCount <= 0) {
                    LogUtils.fatal("readHardwareInfomationToDeviceInfo retry:" + result);
                    retryCount++;
                    readHardwareInfomationToDeviceInfo();
                }
                else {
                    nextUploadDeviceInfo();
                }
            }
        });
    }

    /**
     * Adds the app version and OS to the request before sending it.
     */
    final void uploadDeviceInfo() {
        deviceInfoEntity.setVersion(EnvironmentUtils.getUploaderAppVersion(activity));
        deviceInfoEntity.setOs(EnvironmentUtils.getUploaderOs());

        DeviceInfoApp deviceInfoApp = new DeviceInfoApp(activity);
        deviceInfoApp.addData(deviceInfoEntity, new DeviceInfoApp.Callback() {
            @Override
            public void onReadComplete(LocalError result, WebResponseEntity entity) {
                // The upload result is ignored, so activation continues to the writeback steps
                // whether or not the upload succeeded.
                nextUploadDeviceInfo();
            }
        });
    }

    final void nextUploadDeviceInfo() {
        final String space = PreferencesUtils.getString("userId");
        final String id = model.getUserID();
        // Uses the model from the first read. For example, device id "a" with saved "a" starts at
        // index 1, skipping PhysicalFitness; saved "b", or an empty device id, starts at index 0.
        int index = model.isUserIdEmpty() || !id.equals(space)
                ? WRITEBACK_HELPER_START_INDEX_FIRST
                : WRITEBACK_HELPER_START_INDEX_NORMAL;
        writeBack(index, mChangeUser);
    }

    // 書き戻しの結果を onWriteBack へ渡す
    static class PhysicalFitness extends BlePhysicalFitnessWritbackHelper {
        private final BleActivationHelper activationHelper;
        /**
         * Each adapter sends all three outcomes to onWriteBack, which checks isSuccess to decide
         * whether to advance or stop.
         */
        PhysicalFitness(BleActivationHelper activationHelper) { this.activationHelper = activationHelper; }
        @Override protected void onReadError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteAfter(LocalError error) { activationHelper.onWriteBack(error); }
    }
    static class TimeSetting extends BleTimeSettingWritebackHelper {
        private final BleActivationHelper activationHelper;
        TimeSetting(BleActivationHelper activationHelper) { this.activationHelper = activationHelper; }
        @Override protected void onReadError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteAfter(LocalError error) { activationHelper.onWriteBack(error); }
    }
    static class BioInformation extends BleBioInformationWritebackHelper {
        private final BleActivationHelper activationHelper;
        BioInformation(BleActivationHelper activationHelper) { this.activationHelper = activationHelper; }
        @Override protected void onReadError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteAfter(LocalError error) { activationHelper.onWriteBack(error); }
    }
    static class Target extends BleTargetWritebackHelper {
        private final BleActivationHelper activationHelper;
        Target(BleActivationHelper activationHelper) { this.activationHelper = activationHelper; }
        @Override protected void onReadError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteAfter(LocalError error) { activationHelper.onWriteBack(error); }
    }
    static class SystemSetting extends BleSystemSettingWritebackHelper {
        private final BleActivationHelper activationHelper;
        SystemSetting(BleActivationHelper activationHelper) { this.activationHelper = activationHelper; }
        @Override protected void onReadError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteAfter(LocalError error) { activationHelper.onWriteBack(error); }
    }
    static class AlarmSetting extends BleAlarmSettingWritebackHelper {
        private final BleActivationHelper activationHelper;
        AlarmSetting(BleActivationHelper activationHelper) { this.activationHelper = activationHelper; }
        @Override protected void onReadError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteAfter(LocalError error) { activationHelper.onWriteBack(error); }
    }
    /**
     * Last entry in the helpers array: its successful completion makes writeBack pass the end of
     * the array and write the user id.
     */
    static class ManualSleepSetting extends BleManualSleepSettingWritebackHelper {
        private final BleActivationHelper activationHelper;
        ManualSleepSetting(BleActivationHelper activationHelper) { this.activationHelper = activationHelper; }
        @Override protected void onReadError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteError(LocalError error) { activationHelper.onWriteBack(error); }
        @Override protected void onWriteAfter(LocalError error) { activationHelper.onWriteBack(error); }
    }
}

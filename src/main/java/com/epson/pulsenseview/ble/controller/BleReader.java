/*
 * Wraps the BLE binder's asynchronous reads so that each kind of device data reaches the caller as
 * a parsed model rather than raw bytes. Each public read method issues one request to the binder
 * taken from Global. It passes an anonymous callback that, on success, turns the received bytes
 * into a model through BinaryModelFactory and hands it to a typed interface nested here; on error
 * the model is null. Each nested interface fixes the DataClassId its read method requests. The
 * simple summary read accumulates chunks in a caller-owned buffer until the last one, while the
 * other progress-based reads forward every progress event immediately.
 */
package com.epson.pulsenseview.ble.controller;

import com.epson.pulsenseview.ble.callback.BleReadAccumlationDailyCallback;
import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.model.AccumulateDailyActivityModel;
import com.epson.pulsenseview.ble.model.AccumulateDailyExerciseModel;
import com.epson.pulsenseview.ble.model.AccumulateDailyZoneModel;
import com.epson.pulsenseview.ble.model.AlarmSettingModel;
import com.epson.pulsenseview.ble.model.BinaryModelFactory;
import com.epson.pulsenseview.ble.model.BioInformationModel;
import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.ble.model.FirmwareInformationModel;
import com.epson.pulsenseview.ble.model.HardwareInformationModel;
import com.epson.pulsenseview.ble.model.ManualSleepSettingModel;
import com.epson.pulsenseview.ble.model.PhysicalFitnessModel;
import com.epson.pulsenseview.ble.model.ProductInformationModel;
import com.epson.pulsenseview.ble.model.SimpleSummaryModel;
import com.epson.pulsenseview.ble.model.SystemSettingModel;
import com.epson.pulsenseview.ble.model.TargetModel;
import com.epson.pulsenseview.ble.model.TimeSettingModel;
import com.epson.pulsenseview.ble.model.WorkoutModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;

import java.nio.ByteBuffer;

/**
 * BLE リード系メソッドのプロキシクラス
 * Bleクラスを隠蔽するラップクラス
 * コールバック用のインターフェースクラスはこのクラスの内部クラスとする
 */

public class BleReader {

    /**
     * The binder is resolved once, when the reader is constructed, and every request from this
     * instance goes through it, so the reader keeps whatever getBle returned at that moment.
     */
    private BleBinder ble = Global.getBle();


    /**
     * 製品情報取得
     */
    public void read(final ProductInformationCallback callback) {
        // Requests the whole product information data class; the reply arrives later through
        // onProgress, not before read returns.
        ble.requestGetDataClass(ProductInformationCallback.ID, new BleReadProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId dataClassId, byte[] bytes, boolean isEnd) {
                // Parsing happens only on ERROR_NONE and any other error yields a null model, so
                // implementations must check error before touching the model. Every onProgress
                // call is forwarded as one onReadComplete, whatever isEnd says.
                ProductInformationModel model = (error == LocalError.ERROR_NONE)
                        ? (ProductInformationModel) BinaryModelFactory.create(ProductInformationCallback.ID, bytes)
                        : null;
                // Reports the constant ID rather than the dataClassId passed to onProgress, as do
                // the other fixed-ID reads.
                callback.onReadComplete(error, ProductInformationCallback.ID, model);
            }
        });
    }

    /**
     * Contract for the product information read: ID is both the data class requested and the key
     * the factory parses with.
     */
    public interface ProductInformationCallback {
        DataClassId ID = DataClassId.ProductInformation;

        void onReadComplete(LocalError error, DataClassId id, ProductInformationModel values);
    }


    /**
     * ファームウェアバージョン取得
     */
    public void read(final FirmwareInformationCallback callback) {
        ble.requestGetDataClass(FirmwareInformationCallback.ID, new BleReadProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId dataClassId, byte[] bytes, boolean isEnd) {
                FirmwareInformationModel model = (error == LocalError.ERROR_NONE)
                        ? (FirmwareInformationModel) BinaryModelFactory.create(FirmwareInformationCallback.ID, bytes)
                        : null;
                callback.onReadComplete(error, FirmwareInformationCallback.ID, model);
            }
        });
    }

    public interface FirmwareInformationCallback {
        DataClassId ID = DataClassId.FirmwareInformation;

        void onReadComplete(LocalError error, DataClassId id, FirmwareInformationModel model);
    }


    /**
     * ハードウェアバージョン取得
     */
    public void read(final HardwareInformationCallback callback) {
        ble.requestGetDataClass(HardwareInformationCallback.ID, new BleReadProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId dataClassId, byte[] bytes, boolean isEnd) {
                // Debug log of the calling method, the end flag and the chunk length, where 0 also
                // stands for a null chunk.
                LogUtils.d(LogUtils.m() + ":" + isEnd + ":" + (bytes != null ? bytes.length : 0));

                HardwareInformationModel model = (error == LocalError.ERROR_NONE)
                        ? (HardwareInformationModel) BinaryModelFactory.create(HardwareInformationCallback.ID, bytes)
                        : null;
                callback.onReadComplete(error, HardwareInformationCallback.ID, model);
            }
        });
    }

    public interface HardwareInformationCallback {
        DataClassId ID = DataClassId.HardwareInformation;

        void onReadComplete(LocalError error, DataClassId id, HardwareInformationModel model);
    }


    /**
     * 日付取得
     */
    public void read(final TimeSettingCallback callback) {
        ble.requestGetDataClass(TimeSettingCallback.ID, new BleReadProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId dataClassId, byte[] bytes, boolean isEnd) {
                TimeSettingModel model = (error == LocalError.ERROR_NONE)
                        ? (TimeSettingModel) BinaryModelFactory.create(TimeSettingCallback.ID, bytes)
                        : null;
                callback.onReadComplete(error, TimeSettingCallback.ID, model);
            }
        });
    }

    public interface TimeSettingCallback {
        DataClassId ID = DataClassId.TimeSetting;

        void onReadComplete(LocalError error, DataClassId id, TimeSettingModel model);
    }


    /**
     * 生体情報取得
     */
    public void read(final BioInformationCallback callback) {
        // The name is captured when the request is issued, not when the reply arrives, so the
        // model is tagged with the device that was connected at request time.
        final String connectingDeviceName = ble.getConnectingDeviceName();  // モデルに設定するデバイス名
        ble.requestGetDataClass(BioInformationCallback.ID, new BleReadProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId dataClassId, byte[] bytes, boolean isEnd) {
                LogUtils.d(LogUtils.m() + ":" + isEnd + ":" + (bytes != null ? bytes.length : 0));

                // The model needs a second step after creation, so it is assigned in a block
                // instead of a ternary and stays null unless the read succeeded.
                BioInformationModel model = null;
                if (error == LocalError.ERROR_NONE) {
                    model = (BioInformationModel) BinaryModelFactory.create(BioInformationCallback.ID, bytes);
                    model.setDeviceName(connectingDeviceName);
                }
                callback.onReadComplete(error, BioInformationCallback.ID, model);
            }
        });
    }

    public interface BioInformationCallback {
        DataClassId ID = DataClassId.BioInformation;

        void onReadComplete(LocalError error, DataClassId id, BioInformationModel model);
    }


    /**
     * 身体フィットネス取得
     */
    public void read(final PhysicalFitnessCallback callback) {
        ble.requestGetDataClass(PhysicalFitnessCallback.ID, new BleReadProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId dataClassId, byte[] bytes, boolean isEnd) {
                PhysicalFitnessModel model = (error == LocalError.ERROR_NONE)
                        ? (PhysicalFitnessModel) BinaryModelFactory.create(PhysicalFitnessCallback.ID, bytes)
                        : null;
                callback.onReadComplete(error, PhysicalFitnessCallback.ID, model);
            }
        });
    }

    public interface PhysicalFitnessCallback {
        DataClassId ID = DataClassId.PhysicalFitness;

        void onReadComplete(LocalError error, DataClassId id, PhysicalFitnessModel model);
    }


    /**
     * システム設定取得
     */
    public void read(final SystemSettingCallback callback) {
        // Chooses between two data class layouts: ID_PS600 when the connected device name equals
        // the compared literal, otherwise ID. The literal is the receiver of equals, so a null
        // device name selects ID.
        final String connectingDeviceName = ble.getConnectingDeviceName();  // PS-600の場合の変数ID切り替えに使う
        final DataClassId id = "PS-600".equals(connectingDeviceName) ? SystemSettingCallback.ID_PS600 : SystemSettingCallback.ID;
        ble.requestGetDataClass(id, new BleReadProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId dataClassId, byte[] bytes, boolean isEnd) {
                SystemSettingModel model = null;
                if (error == LocalError.ERROR_NONE) {
                    // Parses with the dataClassId delivered to onProgress, so the factory uses the
                    // layout of whichever variant was requested.
                    model = (SystemSettingModel) BinaryModelFactory.create(dataClassId, bytes);
                    model.setDeviceName(connectingDeviceName);
                }
                // Passes that dataClassId on, so implementations can tell whether ID or ID_PS600
                // produced the model.
                callback.onReadComplete(error, dataClassId, model);
            }
        });
    }

    /**
     * Both IDs are exposed because read picks one per device; implementations should compare the
     * reported id against each.
     */
    public interface SystemSettingCallback {
        DataClassId ID      = DataClassId.SystemSetting;
        DataClassId ID_PS600= DataClassId.SystemSettingPS600;

        void onReadComplete(LocalError error, DataClassId id, SystemSettingModel model);
    }


    /**
     * アラーム設定取得
     */
    public void read(final AlarmSettingCallback callback) {
        ble.requestGetDataClass(AlarmSettingCallback.ID, new BleReadProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId dataClassId, byte[] bytes, boolean isEnd) {
                AlarmSettingModel model = (error == LocalError.ERROR_NONE)
                        ? (AlarmSettingModel) BinaryModelFactory.create(AlarmSettingCallback.ID, bytes)
                        : null;
                callback.onReadComplete(error, AlarmSettingCallback.ID, model);
            }
        });
    }

    public interface AlarmSettingCallback {
        DataClassId ID = DataClassId.AlarmSetting;

        void onReadComplete(LocalError error, DataClassId id, AlarmSettingModel model);
    }


    /**
     * マニュアルスリープ設定取得
     */
    public void read(final ManualSleepSettingCallback callback) {
        ble.requestGetDataClass(ManualSleepSettingCallback.ID, new BleReadProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId dataClassId, byte[] bytes, boolean isEnd) {
                ManualSleepSettingModel model = (error == LocalError.ERROR_NONE)
                        ? (ManualSleepSettingModel) BinaryModelFactory.create(ManualSleepSettingCallback.ID, bytes)
                        : null;
                callback.onReadComplete(error, ManualSleepSettingCallback.ID, model);
            }
        });
    }

    public interface ManualSleepSettingCallback {
        DataClassId ID = DataClassId.ManualSleepSetting;

        void onReadComplete(LocalError error, DataClassId id, ManualSleepSettingModel model);
    }

    /**
     * 目標値設定取得.
     */
    public void read(final TargetCallback callback) {
        // Same device-dependent choice as the system setting read: ID_PS600 for the matching
        // device name, ID otherwise, including when the name is null.
        final String connectingDeviceName = ble.getConnectingDeviceName();  // PS-600の場合の変数ID切り替えに使う
        final DataClassId id = "PS-600".equals(connectingDeviceName) ? TargetCallback.ID_PS600 : TargetCallback.ID;
        ble.requestGetDataClass(id, new BleReadProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId dataClassId, byte[] bytes, boolean isEnd) {
                TargetModel model = null;
                if (error == LocalError.ERROR_NONE) {
                    model = (TargetModel) BinaryModelFactory.create(dataClassId, bytes);
                    model.setDeviceName(connectingDeviceName);
                }
                // As with system settings, the reported id is the variant actually requested, not
                // a fixed constant.
                callback.onReadComplete(error, dataClassId, model);
            }
        });
    }

    public interface TargetCallback {
        DataClassId ID      = DataClassId.Target;
        DataClassId ID_PS600= DataClassId.TargetPS600;

        void onReadComplete(LocalError error, DataClassId id, TargetModel model);
    }

    /**
     * イベントマーカー
     * @param index リクエスト番目のレコードを期待
     */
    public void readEventMarker(final Integer index, final EventMarkerCallback callback) {
        // Requests one record at the given index, with a length of a single EventMarker record as
        // given by getDataClassSize, instead of the whole data class.
        ble.requestGetDataClass(EventMarkerCallback.ID
                , index
                , EventMarkerCallback.ID.getDataClassSize()
                , new BleReadProgressCallback() {
                @Override
                public void onProgress(LocalError error, DataClassId dataClassId, byte[] data, boolean isEnd) {
                    // Success is tested with isSuccess rather than a comparison with ERROR_NONE;
                    // on failure the model is null.
                    EventMarkerModel model = error.isSuccess() ? (EventMarkerModel) BinaryModelFactory.create(EventMarkerCallback.ID, data) : null;
                    callback.onReadComplete(error, EventMarkerCallback.ID, model);
                }
            });
    }

    public interface EventMarkerCallback {
        DataClassId ID = DataClassId.EventMarker;

        void onReadComplete(LocalError error, DataClassId id, EventMarkerModel model);
    }

    /**
     * ワークアウト
     * @param index リクエストn番目のレコードを期待
     */
    public void readWorkout(final Integer index, final WorkoutCallback callback) {
        // Same single-record request as readEventMarker, sized by the WorkoutPS600 data class.
        ble.requestGetDataClass(WorkoutCallback.ID
                , index
                , WorkoutCallback.ID.getDataClassSize()
                , new BleReadProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId dataClassId, byte[] data, boolean isEnd) {
                WorkoutModel model = error.isSuccess() ? (WorkoutModel) BinaryModelFactory.create(WorkoutCallback.ID, data) : null;
                callback.onReadComplete(error, WorkoutCallback.ID, model);
            }
        });
    }

    public interface WorkoutCallback {
        /**
         * Fixed to the WorkoutPS600 data class; unlike the system setting and target reads, no
         * device-name check picks between variants.
         */
        DataClassId ID = DataClassId.WorkoutPS600;

        void onReadComplete(LocalError error, DataClassId id, WorkoutModel model);
    }

    /**
     * 日毎の蓄積データ取得
     */
    public void read(final AccumulateDailyCallback callback) {
        // Uses the binder's dedicated daily-accumulation request, which delivers activity,
        // exercise and zone bytes together in one onRead call instead of through progress chunks.
        ble.requestGetAccumulateDaily(new BleReadAccumlationDailyCallback() {
                @Override
                public void onRead(LocalError error, byte[] activityData, byte[] exerciseData, byte[] zoneData) {
                    AccumulateDailyActivityModel actModel = null;
                    AccumulateDailyExerciseModel exeModel = null;
                    AccumulateDailyZoneModel     zoneModel= null;
                    // All three models are built only on ERROR_NONE, each looked up in the factory
                    // by model class rather than by DataClassId; on error all three reach the
                    // callback as null.
                    if (error == LocalError.ERROR_NONE) {
                        actModel = (AccumulateDailyActivityModel) BinaryModelFactory.create(AccumulateDailyActivityModel.class, activityData);
                        exeModel = (AccumulateDailyExerciseModel) BinaryModelFactory.create(AccumulateDailyExerciseModel.class, exerciseData);
                        zoneModel= (AccumulateDailyZoneModel) BinaryModelFactory.create(AccumulateDailyZoneModel.class, zoneData);
                    }
                    callback.onReadComplete(error, actModel, exeModel, zoneModel);
                }

            });
    }

    /**
     * Carries no ID constant because this read is not tied to a single DataClassId.
     */
    public interface AccumulateDailyCallback {
        void onReadComplete(LocalError error, AccumulateDailyActivityModel actModel, AccumulateDailyExerciseModel exeModel, AccumulateDailyZoneModel zoneModel);
    }


    /**
     * シンプルサマリーデータ取得
     */
    public void read(final SimpleSummaryCallback callback) {
        // まずはバッファを空にする
        callback.getBuffer().clear();

        // データ取得
        ble.requestGetDataClass(SimpleSummaryCallback.ID, 0
                , SimpleSummaryCallback.ID.getDataClassSize()
                , new BleReadProgressCallback() {
                    // Runs once per received chunk of the summary, which is requested from index 0
                    // with the size of one SimpleSummary data class. The caller hears nothing
                    // until the final chunk unless an error arrives first.
                    @Override
                    public void onProgress(LocalError error, DataClassId dataClassId, byte[] data, boolean isEnd) {
                        // An error ends the read at once with a null model. Bytes already stored
                        // stay in the buffer until the next read clears it.
                        if (error.isSuccess() == false) {
                            callback.onReadComplete(error, SimpleSummaryCallback.ID, null);
                            return;
                        }
                        // 受信したデータはCallback側のバッファに溜めていく

                        ByteBuffer buffer = callback.getBuffer();
                        // Appends at the buffer's current position, which read reset to 0 by
                        // clearing the buffer before the request. If the chunks together exceed
                        // the remaining capacity, put throws BufferOverflowException, so the
                        // caller must supply a buffer large enough for the whole summary.
                        buffer.put(data);

                        // Only the final chunk triggers parsing: three chunks of 20, 20 and 8
                        // bytes give a single onReadComplete, after the 48th byte is stored.
                        if (isEnd) {
                            // array() hands over the whole backing array, not just the bytes
                            // written, so the factory sees the buffer's full capacity. It also
                            // needs a buffer with an accessible backing array, such as one from
                            // ByteBuffer.allocate.
                            SimpleSummaryModel model = (SimpleSummaryModel) BinaryModelFactory.create(SimpleSummaryCallback.ID, buffer.array());
                            callback.onReadComplete(error, SimpleSummaryCallback.ID, model);
                        }
                    }
                });
    }


    /**
     * The caller owns the accumulation buffer: read clears it and the progress callback fills it,
     * so every getBuffer call during one read must return the same buffer.
     */
    public interface SimpleSummaryCallback {
        DataClassId ID = DataClassId.SimpleSummary;

        ByteBuffer getBuffer();

        void onReadComplete(LocalError error, DataClassId id, SimpleSummaryModel model);
    }
}

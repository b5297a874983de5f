/*
 * Reads the device's physical fitness model over BLE, sets its heart rate base from the hr_base
 * preference, and writes the model back. The read callback calls updatePhysicalFitness, which
 * calls writePhysicalFitness. Outcomes go to the empty onReadError, onWriteError and onWriteAfter
 * hooks, which a subclass overrides.
 */
package com.epson.pulsenseview.ble.helper;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.PhysicalFitnessModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

public class BlePhysicalFitnessWritbackHelper implements IWritebackHelper {

    BleReader reader = new BleReader();
    BleWriter writer = new BleWriter();

    @Override
    public final void writeback(android.support.v4.app.FragmentActivity activity, boolean changeUser) {
        // 体力情報を読み取る
        readPhysicalFitness();
    }

    // 体力情報を読込
    private final void readPhysicalFitness() {
        reader.read(new BleReader.PhysicalFitnessCallback() {
            @Override
            public void onReadComplete(LocalError error, DataClassId id, PhysicalFitnessModel model) {
                if (error == LocalError.ERROR_NONE) {
                    updatePhysicalFitness(model);
                    LogUtils.f("PhysicalFitness read success");
                } else {
                    onReadError(error);
                    LogUtils.f("PhysicalFitness read fail");
                }
            }
        });
    }

    // ローカルの値を端末用の構造体にセットして書き込み
    final void updatePhysicalFitness(PhysicalFitnessModel model) {
        // The stored long is cast to int before the range check.
        int hrBase = (int) PreferencesUtils.getLong("hr_base");

        // 0(未設定)はそのままセットし、範囲外の値はセットしない
        if (hrBase != 0 && (28 > hrBase || hrBase > 240)) {
            LogUtils.e("invalid value: HeartRateBase = " + hrBase);
        }
        else {
            model.setHeartRateBase(hrBase);
        }

        // 次書き込み
        writePhysicalFitness(model);
    }

    // 体力情報を書き込み
    private final void writePhysicalFitness(PhysicalFitnessModel model) {
        // Every successful progress report calls onWriteAfter, whether or not completed is set. An
        // error on any report calls onWriteError.
        writer.write(model, new BleWriteProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId id, int progress, boolean completed) {
                if (error.isSuccess()) {
                    onWriteAfter(error);
                    LogUtils.f("PhysicalFitness write success");
                } else {
                    onWriteError(error);
                    LogUtils.f("PhysicalFitness write fail");
                }
            }
        });
    }

    protected void onReadError(LocalError error) {}

    protected void onWriteError(LocalError error) {}

    protected void onWriteAfter(LocalError error) {}
}

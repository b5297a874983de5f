/*
 * Each public write overload picks the DataClassId that belongs to its model type and funnels into
 * the private write. That method serializes the model with toBinary and passes the bytes to the
 * BleBinder's requestSetDataClass; progress comes back through the caller's callback. For system
 * setting and target, the PS600 variant of the id is chosen when the model's device name equals
 * "PS-600", so the name must be set on the model before writing.
 */
package com.epson.pulsenseview.ble.controller;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.model.AlarmSettingModel;
import com.epson.pulsenseview.ble.model.BioInformationModel;
import com.epson.pulsenseview.ble.model.BleDeviceDataModel;
import com.epson.pulsenseview.ble.model.ManualSleepSettingModel;
import com.epson.pulsenseview.ble.model.PhysicalFitnessModel;
import com.epson.pulsenseview.ble.model.ProductInformationModel;
import com.epson.pulsenseview.ble.model.SystemSettingModel;
import com.epson.pulsenseview.ble.model.TargetModel;
import com.epson.pulsenseview.ble.model.TimeSettingModel;
import com.epson.pulsenseview.global.Global;

/**
 * BLE ライト系メソッドのプロキシクラス (BleReader の対)
 */
public class BleWriter {

    /**
     * The binder is taken from Global once, when the writer is built, and kept for the writer's
     * whole life.
     */
    private BleBinder ble = Global.getBle();

    public void write(ProductInformationModel model, BleWriteProgressCallback callback) {
        write(DataClassId.ProductInformation, model, callback);
    }

    public void write(TimeSettingModel model, BleWriteProgressCallback callback) {
        write(DataClassId.TimeSetting, model, callback);
    }

    public void write(BioInformationModel model, BleWriteProgressCallback callback) {
        write(DataClassId.BioInformation, model, callback);
    }

    public void write(PhysicalFitnessModel model, BleWriteProgressCallback callback) {
        write(DataClassId.PhysicalFitness, model, callback);
    }

    public void write(SystemSettingModel model, BleWriteProgressCallback callback) {
        // 読み込み時と同じく PS-600 は専用のデータクラス
        write("PS-600".equals(model.getDeviceName()) ? DataClassId.SystemSettingPS600 : DataClassId.SystemSetting, model, callback);
    }

    public void write(AlarmSettingModel model, BleWriteProgressCallback callback) {
        write(DataClassId.AlarmSetting, model, callback);
    }

    public void write(ManualSleepSettingModel model, BleWriteProgressCallback callback) {
        write(DataClassId.ManualSleepSetting, model, callback);
    }

    public void write(TargetModel model, BleWriteProgressCallback callback) {
        // A null device name fails the equals check and selects the plain Target class.
        write("PS-600".equals(model.getDeviceName()) ? DataClassId.TargetPS600 : DataClassId.Target, model, callback);
    }

    private void write(DataClassId id, BleDeviceDataModel model, BleWriteProgressCallback callback) {
        // toBinary hands over a copy, so changing the model after this call does not alter the
        // bytes already passed. Every write passes 0 as the second argument.
        ble.requestSetDataClass(id, 0, model.toBinary(), callback);
    }
}

/*
 * Builds a model in one of two ways: from a data class id, where the plain and PS600 ids of system
 * setting and target share one model class, or from a model class for the three daily accumulation
 * types. Both methods return null for anything they do not map, so callers have to handle null.
 */
package com.epson.pulsenseview.ble.model;

import com.epson.pulsenseview.ble.constant.DataClassId;

// データクラスのバイト列からモデルを作る
public class BinaryModelFactory {
    public static BleDeviceDataModel create(DataClassId id, byte[] data) {
        switch (id) {
            case ProductInformation: return new ProductInformationModel(data);
            case FirmwareInformation: return new FirmwareInformationModel(data);
            case HardwareInformation: return new HardwareInformationModel(data);
            case TimeSetting: return new TimeSettingModel(data);
            case BioInformation: return new BioInformationModel(data);
            case PhysicalFitness: return new PhysicalFitnessModel(data);
            case SystemSetting:
            case SystemSettingPS600: return new SystemSettingModel(data);
            case AlarmSetting: return new AlarmSettingModel(data);
            case ManualSleepSetting: return new ManualSleepSettingModel(data);
            case Target:
            case TargetPS600: return new TargetModel(data);
            case EventMarker: return new EventMarkerModel(data);
            case SimpleSummary: return new SimpleSummaryModel(data);
            case WorkoutPS600: return new WorkoutModel(data);
            // Any id not listed lands here. A null id never gets this far, because switching on a
            // null enum throws NullPointerException.
            default: return null;
        }
    }

    /**
     * Classes are compared by identity, so a subclass of the three types is not matched and gives
     * null.
     */
    public static BleDeviceDataModel create(Class<? extends BleDeviceDataModel> type, byte[] data) {
        if (type == AccumulateDailyActivityModel.class) return new AccumulateDailyActivityModel(data);
        if (type == AccumulateDailyExerciseModel.class) return new AccumulateDailyExerciseModel(data);
        if (type == AccumulateDailyZoneModel.class) return new AccumulateDailyZoneModel(data);
        return null;
    }
}

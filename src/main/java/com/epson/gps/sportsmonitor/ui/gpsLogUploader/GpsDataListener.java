/*
 * Receives the three device info packets once they are loaded and copies identifiers from them
 * into the activity's fields. It then derives two per-model values and starts reading the index
 * list.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.core.data.ephemeris.EphemerisBase;
import com.epson.gps.core.data.ephemeris.EphemerisRecord;
import com.epson.gps.sportsmonitor.ui.DeviceDataCallback;

final class GpsDataListener implements DeviceDataCallback {

    final ActivityGpsLogUpload activity;

    GpsDataListener(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(
        FirmwareInfoPacket firmwareInfo,
        DeviceInfoPacket deviceInfo,
        ProductNamePacket productInfo) {

        if (activity.cancelIfPending()) {
            return;
        }

        // These fields feed the upload request in UploadStartTask, which sends fileKey as model
        // type, serialNumber as firmware version, userId as type and deviceId as destination.
        activity.serialNumber = productInfo.productName;
        activity.fileKey = firmwareInfo.firmwareVersion;
        activity.deviceId = firmwareInfo.locale;
        activity.userId = deviceInfo.serialNumber;
        activity.sessionId = activity.userId;
        // Both values come from the device model; commandType later picks the parser in
        // DataDecodeListener.
        activity.connectionTimeout = EphemerisBase.idForModel(deviceInfo.productInfo.model);
        activity.commandType = EphemerisRecord.idForModel(deviceInfo.productInfo.model);

        ActivityGpsLogUpload.isAvailable();

        ActivityGpsLogUpload.readIndexList(activity);
    }

}

/*
 * Takes the device information loaded for the log list fragment and copies it onto the fragment.
 * This covers the product name, firmware version, locale, serial number, and the data type and
 * device id derived from the model. It then starts reading the log indices, and device errors go
 * to handleDeviceResult.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.core.data.ephemeris.EphemerisBase;
import com.epson.gps.core.data.ephemeris.EphemerisRecord;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.sportsmonitor.ui.DeviceLoadCallback;

final class FilesReceiver implements PositionListener, DeviceLoadCallback{

    final FragmentGpsLogList fragment;

    FilesReceiver(FragmentGpsLogList fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onLoaded(FirmwareInfoPacket fwk, DeviceInfoPacket gti,
            ProductNamePacket pnp, boolean fwUp) {
        // Once the sequence is done, late device information is ignored.
        if (fragment.isSequenceDone()==false) {
            fragment.modelType = pnp.productName;
            fragment.firmwareVersion = fwk.firmwareVersion;
            fragment.destination = fwk.locale;
            fragment.serialNumber = gti.serialNumber;
            fragment.type = gti.serialNumber;
            // dataType is set before startReadIndices because IndexListReceiver later passes
            // fragment.dataType to the summary request.
            fragment.dataType = EphemerisBase.idForModel(gti.productInfo.model);
            fragment.deviceId = EphemerisRecord.idForModel(gti.productInfo.model);
            FragmentGpsLogList.isFeatureEnabled();
            fragment.startReadIndices();
        }
    }

    @Override
    public final void onResult(BleCallbacks error) {
        fragment.handleDeviceResult(error);
    }
}

/*
 * Uploads device pulse data in the background. The bytes of a TimestampRecordBase and a
 * RecordTypeB are joined into one buffer and sent via WebPFPulses.uploadDeviceData with the
 * fragment's product, device, region, locale, serial, firmware and client version. WebRequestTask
 * posts the response.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.core.data.record.RecordTypeB;
import com.epson.gps.core.data.record.TimestampRecordBase;
import com.epson.pulsenseview.application.WebPFPulses;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

final class UploadDeviceTask extends WebRequestTask {
    private final TimestampRecordBase firstPart;
    private final RecordTypeB secondPart;

    public UploadDeviceTask(final PulseLogUploadFragment fragment, final SyncCallback sc,
            final TimestampRecordBase tr, final RecordTypeB rb) {
        super(fragment, sc);
        firstPart = tr;
        secondPart = rb;
    }

    @Override
    protected final WebResponseEntity fetchResponse() {
        byte[] buffer1 = firstPart.toBytes();
        byte[] buffer2 = secondPart.toBytes();
        // firstPart's bytes come first, then secondPart's. For example, 12 and 40 bytes give a
        // 52-byte buffer in which secondPart starts at index 12.
        byte[] buffer = new byte[buffer1.length + buffer2.length];
        System.arraycopy(buffer1, 0, buffer, 0, buffer1.length);
        System.arraycopy(buffer2, 0, buffer, buffer1.length, buffer2.length);
        final WebPFPulses webService = new WebPFPulses(fragment.getActivity());
        return webService.uploadDeviceData(false, fragment.productName, fragment.deviceName,
                fragment.region, fragment.locale, Integer.toString(0), fragment.serialNumber,
                fragment.firmwareVersion, PulseLogUploadFragment.clientVersion, "Android", buffer);
    }
}

/*
 * Turns the raw packets of a settings list request into SyncData and reports whether they pass
 * validation. onList builds a SyncData for the device code and model, applies every packet to it,
 * validates the result against the product code, and hands both the verdict and the data on.
 */
package com.epson.gps.sportsmonitor.ui;

import com.epson.gps.data.ProductCode;
import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.device.ListListener;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.IntervalFactory;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.SettingsValidator;

import java.util.List;

final class DeviceLoadListener implements ListListener
{
    final ProgressActivityBase activity;
    private final SettingsResultCallback      resultCallback;
    private final String    deviceCode;

    public DeviceLoadListener( ProgressActivityBase activity,
                               SettingsResultCallback resultCallback,
                               String deviceCode,
                               String deviceModel )
    {
        this.activity = activity;
        this.resultCallback = resultCallback;
        this.deviceCode = deviceCode;
        this.deviceModel = deviceModel;
    }

    private final String deviceModel;

    @Override
    public final void onList( List<DcWriteData> packets )
    {
        SyncData sync = IntervalFactory.create( deviceCode, deviceModel );
        sync.apply( packets );

        boolean valid = SettingsValidator.validateAll( sync, new ProductCode( deviceCode ) );

        // The callback gets the data even when validation fails; in that case valid is false.
        resultCallback.onResult( valid, sync );
    }
}

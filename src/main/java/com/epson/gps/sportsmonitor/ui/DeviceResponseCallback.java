/*
 * Decodes the three records of a ConnectedActivityBase.loadData reply into the activity's fields
 * by class id. It then refreshes the stored values when the model is supported, a licence is
 * stored and the stored values differ. The DeviceDataCallback is called last with the three
 * packets, without the model flag.
 */
package com.epson.gps.sportsmonitor.ui;

import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.device.ListListener;
import com.epson.gps.sportsmonitor.support.DeviceModels;

import java.util.List;

final class DeviceResponseCallback implements ListListener
{
    final ConnectedActivityBase activity;

    private final DeviceDataCallback callback;

    public DeviceResponseCallback( ConnectedActivityBase activity, DeviceDataCallback callback )
    {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onList( List<DcWriteData> data )
    {
        for ( DcWriteData item : data )
        {
            // Any other class id is skipped. A repeated id overwrites the earlier value, and an id
            // missing from the reply leaves that field unchanged.
            switch ( item.classId )
            {
                case 4352:
                    activity.deviceStatus = new FirmwareInfoPacket().decode( item.rawData );
                    break;

                case 4864:
                    activity.deviceConfig = new DeviceInfoPacket().decode( item.rawData );
                    break;

                case 4608:
                    activity.deviceSettings = new ProductNamePacket().decode( item.rawData );
                    break;
            }
        }

        boolean known = DeviceModels.isSupportedModel( activity.deviceConfig );
        boolean licenceStored = DeviceModels.hasStoredLicence();
        // saveSecureValues runs only when all three checks hold; otherwise nothing is stored.
        if ( known && licenceStored )
        {
            if ( DeviceModels.hasMismatchedStore( activity.deviceStatus, activity.deviceConfig, activity.deviceSettings ) )
            {
                DeviceModels.saveSecureValues( activity.deviceStatus, activity.deviceConfig, activity.deviceSettings );
            }
        }

        callback.onLoaded( activity.deviceStatus, activity.deviceConfig, activity.deviceSettings );
    }

}

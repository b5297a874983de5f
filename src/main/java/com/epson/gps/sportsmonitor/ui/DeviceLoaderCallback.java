/*
 * Parses each record of a device list reply and sorts the packets into the loader's status, config
 * and settings fields by their runtime type. After parsing, it checks the model and refreshes the
 * stored values when a licence exists and the stored values differ. It then reports the three
 * packets and the model flag.
 */
package com.epson.gps.sportsmonitor.ui;

import com.epson.gps.ble.CommandFactory;
import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.Packet;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.common.device.ListListener;
import com.epson.gps.sportsmonitor.support.DeviceModels;

import java.util.List;

final class DeviceLoaderCallback implements ListListener
{
    final DeviceLoader owner;

    private final DeviceLoadCallback callback;

    public DeviceLoaderCallback( DeviceLoader loader, DeviceLoadCallback callback )
    {
        this.owner = loader;
        this.callback = callback;
    }

    @Override
    public final void onList( List<DcWriteData> data )
    {
        for ( DcWriteData item : data )
        {
            int key = item.classId;
            // The parser is chosen by class id, and its result is cast to Packet, so a parser that
            // returns another type throws ClassCastException.
            Packet packet = (Packet) CommandFactory.create( key ).parse( item.rawData );

            // Packets of any other type are ignored. If a type repeats, the later packet wins, and
            // a type absent from the reply leaves its field at the earlier value.
            if (packet instanceof ProductNamePacket )
            {
                owner.deviceSettings = (ProductNamePacket) packet;
            }
            else if (packet instanceof FirmwareInfoPacket )
            {
                owner.deviceStatus = (FirmwareInfoPacket)packet;
            }
            else if (packet instanceof DeviceInfoPacket )
            {
                owner.deviceConfig = (DeviceInfoPacket)packet;
            }
        }

        final boolean known = DeviceModels.isSupportedModel( owner.deviceConfig );
        if ( known && DeviceModels.hasStoredLicence() )
        {
            if ( DeviceModels.hasMismatchedStore( owner.deviceStatus, owner.deviceConfig, owner.deviceSettings ) )
            {
                DeviceModels.saveSecureValues( owner.deviceStatus, owner.deviceConfig, owner.deviceSettings );
            }
        }

        // Called whether or not the model is supported.
        callback.onLoaded( owner.deviceStatus, owner.deviceConfig, owner.deviceSettings, known );
    }

}

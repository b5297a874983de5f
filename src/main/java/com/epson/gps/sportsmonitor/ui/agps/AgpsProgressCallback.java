/*
 * Receives the outcome of loading device information for AgpsUpdateFragment and decides whether
 * the AGPS update may continue to authentication.
 */
package com.epson.gps.sportsmonitor.ui.agps;

import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;
import com.epson.gps.sportsmonitor.ui.DeviceLoadCallback;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;

final class AgpsProgressCallback implements DeviceLoadCallback{
    final AgpsUpdateFragment fragment;
    AgpsProgressCallback( final AgpsUpdateFragment fragment )
    {
        this.fragment=fragment;
    }


    @Override
    public final void onLoaded( final FirmwareInfoPacket packet, final DeviceInfoPacket firmwareInfo, final ProductNamePacket prodcutName, final boolean finish )
    {
        // If loading finished, the device info packet and the product name must pass
        // DeviceSettingTable's version check before startAuth runs; otherwise an incompatibility
        // message is shown. An unfinished load shows a device error instead. Both error dialogs
        // carry a device code built from the fragment.
        if(finish){
            if( DeviceSettingTable.isVersionSupported( firmwareInfo,  prodcutName) ){
                this.fragment.startAuth();
            }else{
                this.fragment.showError(R.string.MSG_NML_COMPATIBLE_02, ErrorResourceLookup.buildDeviceCode(fragment));
            }

        }else{
            this.fragment.showError(R.string.MSG_ERR_DEVICE_03, ErrorResourceLookup.buildDeviceCode(fragment));
        }
    }
}

/*
 * Relays device data to the log list fragment. Records flagged isDeleted go to sendData while the
 * sequence is still running, and the final result goes to handleDeviceResult.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.DataListener;
import com.epson.gps.common.device.PositionListener;

final class DataReceiver implements DataListener, PositionListener{

    final FragmentGpsLogList fragment;

    DataReceiver(FragmentGpsLogList fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onData(int book_index, byte[] data, int index, boolean isDeleted)
    {
        // Records without the flag are dropped, and the book and record index arguments are never
        // used.
        if(isDeleted==true){
            if (fragment.isSequenceDone()==false) {
                fragment.sendData(data);
            }
        }
    }

    @Override
    public final void onResult(BleCallbacks error) {
        fragment.handleDeviceResult(error);
    }

}

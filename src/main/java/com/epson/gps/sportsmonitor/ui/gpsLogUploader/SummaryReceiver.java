/*
 * Receives the device's summary index array and stores it reversed as the fragment's
 * uploadedIndices. It then starts the upload sequence, and device errors go to handleDeviceResult.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.IntArrayListener;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.IntegerHeadList;

/**
 * 全ログのSummaryを取得し、それを受け取るリスナー
 */
final class SummaryReceiver implements PositionListener, IntArrayListener {

    final FragmentGpsLogList fragment;

    SummaryReceiver(FragmentGpsLogList fragment){
        this.fragment = fragment;
    }


    @Override
    public final void onIntArray(int[] indexArray) {
        if (fragment.isSequenceDone()==false) {
            // For example, [2, 7, 8] is stored as 8, 7, 2, the same reversal IndexListReceiver
            // applies to removedIndices.
            indexArray = ArrayUtils.reverseArray(indexArray);
            fragment.uploadedIndices = new IntegerHeadList();
            ArrayUtils.addAllTo(indexArray, fragment.uploadedIndices);
            fragment.startUploadSequence();
        }
    }

    @Override
    public final void onResult(BleCallbacks error) {
        fragment.handleDeviceResult(error);
    }

}

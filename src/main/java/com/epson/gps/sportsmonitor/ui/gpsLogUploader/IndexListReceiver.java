/*
 * Receives the device's log index array and prepares the fragment's state for the next request.
 * Each reply replaces indices with the array as given and removedIndices with the array reversed.
 * It then sets the loading stage and asks for summaries with a SummaryReceiver. An empty array
 * goes to checkGuidance instead.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.os.Looper;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.IntArrayListener;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.IntegerHeadList;

/**
 * デバイスから全ログのインデックスを受信するリスナー
 */
final class IndexListReceiver implements PositionListener, IntArrayListener {

    final FragmentGpsLogList fragment;

    IndexListReceiver(FragmentGpsLogList fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onIntArray(int[] indexArray) {
        if (fragment.isSequenceDone()==false) {
            fragment.removedIndices = new IntegerHeadList();
            fragment.indices = new IntegerHeadList();
            if (indexArray.length > 0) {
                ArrayUtils.addAllTo(indexArray, fragment.indices);
                // For example, [3, 5, 9] gives indices 3, 5, 9 and removedIndices 9, 5, 3.
                ArrayUtils.addAllTo(ArrayUtils.reverseArray(indexArray), fragment.removedIndices);
                fragment.stage = FragmentGpsLogList.IS_LOADING_DATA;
                final SummaryReceiver listener = new SummaryReceiver(fragment);
                // The same SummaryReceiver serves as both listeners, with dataType and 3 as the
                // request arguments.
                fragment.appState.addIntPairCallback(listener, listener, Looper.myLooper(), fragment.dataType, 3);
            } else {
                // Both lists are left freshly emptied in this case.
                fragment.checkGuidance();
            }
        }
    }

    @Override
    public final void onResult(BleCallbacks error) {
        fragment.handleDeviceResult(error);
    }
}

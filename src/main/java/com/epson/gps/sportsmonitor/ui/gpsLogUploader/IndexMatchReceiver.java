/*
 * Rechecks the device's current index array against the indices the fragment stored earlier. If
 * the lists are equal, the upload sequence starts. Otherwise the fragment shows the index-mismatch
 * alert with an error code built from "01", its own code and "2001".
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.IntArrayListener;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.IntegerHeadList;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

/**
 * 表示している<code>LogList<LogListItem></code>に含まれる全レコードのインデックスを読み込み、ID的同一性をチェックするリスナー
 */
final class IndexMatchReceiver implements PositionListener, IntArrayListener{

    final FragmentGpsLogList fragment;

    IndexMatchReceiver(FragmentGpsLogList fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onIntArray(int[] indexArray) {

        // Once the sequence is done, the reply is ignored.
        if (this.fragment.isSequenceDone()==false) {
            IntegerHeadList compared = new IntegerHeadList();
            // The reply is copied into an IntegerHeadList so that IntegerHeadList.equals decides
            // the match.
            ArrayUtils.addAllTo(indexArray, compared);
            if (this.fragment.indices.equals(compared)) {
                this.fragment.startUploadSequence();
            } else {
                final String code = "FragmentGpsLogList:ERROR_INDEX_MISMATCHING";
                final String errorCode = ErrorCodeFormatter.formatCode("01", fragment.getCode(), "2001");
                this.fragment.showUploadFailedAlert(code, errorCode);
            }
        }
    }

    @Override
    public final void onResult(BleCallbacks error) {
        this.fragment.handleDeviceResult(error);
    }
}

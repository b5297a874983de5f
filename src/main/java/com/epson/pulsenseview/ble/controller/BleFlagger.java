/*
 * Sets the upload flag on every entry of one data class. set fetches the class's index table,
 * write sends one requestSetUploadFlag per index, and the callback fires once after all replies
 * arrive. counter, indexSize and localError are shared by those replies, so only one set call may
 * be in flight at a time.
 */
package com.epson.pulsenseview.ble.controller;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

public class BleFlagger {
    private BleBinder ble;

    public interface Callback {
        void onComplete(LocalError error);
    }

    Callback callback;


    int indexSize;
    int counter;

    /**
     * Holds the most recent failure. Later failures overwrite earlier ones, and set resets it.
     */
    LocalError localError = LocalError.ERROR_NONE;
    DataClassId id;

    public BleFlagger() {
        ble = Global.getBle();

    }

    public void set(DataClassId id, Callback callback) {
        this.id = id;
        this.callback = callback;
        localError = LocalError.ERROR_NONE;


        ble.requestGetIndexTable(id, new BleGetIndexTableCallback() {
            @Override
            public void onComplete(LocalError result, DataClassId id, List<Integer> indexTable) {

                // Reset here, before any write is issued, so replies from this run count from
                // zero.
                counter = 0;

                if (result.isSuccess()) {

                    indexSize = indexTable.size();

                    if (indexTable.isEmpty()) {
                        LogUtils.d("BleFlagger.requestGetIndexTable: index table is empty");
                        BleFlagger.this.callback.onComplete(LocalError.ERROR_NONE);
                    } else {
                        for (int index : indexTable) {
                            write(BleFlagger.this.id, index);
                        }
                    }

                } else {
                    indexSize = 0;
                    LogUtils.d("BleFlagger.requestGetIndexTable:" + result);
                    BleFlagger.this.callback.onComplete(result);
                }

            }
        });
    }

    final void write(DataClassId id, int index) {
        ble.requestSetUploadFlag(id, index, new BleWriteCompletionCallback() {
            @Override
            public void onComplete(LocalError result, DataClassId id) {
                if (!result.isSuccess()) {
                    fail(result);
                }

                counter++;
                // Failed replies are counted too, so the callback still fires once every index has
                // answered. With three indices where the second fails, the third reply brings
                // counter to 3 and reports the second one's error.
                if (counter >= indexSize) {
                    callback.onComplete(localError);
                }

            }
        });
    }

    final void fail(LocalError error) {
        this.localError = error;
    }
}

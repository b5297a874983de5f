/*
 * Mutable request state for DeviceCommunicator: a state code and mask, the listeners of the active
 * request, and the ids, indexes, buffers and counters that the notify tasks read. ProgressTask,
 * SendDataTask, SendListTask and NotifyTask copy what they need when constructed, so resetting
 * this object afterwards does not change what they deliver. reset() restores every field to its
 * starting value, and the constructor runs it.
 */
package com.epson.gps.common.device;

import android.os.Handler;

import com.epson.gps.ble.BleCallbacks;

import java.util.List;

/**
 * DeviceCommunicatorの状態変数。
 * @see com.epson.gps.common.device.DeviceCommunicator
 */
final class RequestState {

    public int              state               = RequestType.IDLE;
    public int              stateMask           = StateMask.INITIAL;

    public Handler          handler;
    public StatusListener statusListener;
    public ErrorListener errorListener;
    public IntArrayListener intArrayListener;
    public DataListener dataListener;
    public CancelListener cancelListener;
    public PositionListener positionListener;
    public ListListener listListener;
    public CompleteListener completeListener;
    public ProgressListener progressListener;
    public IntArrayRequestListener flaggedListener;
    public FlaggedRequestListener  pendingListener;
    public boolean          flag;
    public int              mode;
    public int              count;
    public int[]            classIdList;
    public int[]            subIndexList;
    public byte[][]         byteMatrix;


    public int[]            lengthList;
    /**
     * total and itemList together give ProgressTask its numbers: sent = total - itemList.size().
     */
    public int              total;
    public int[]            flagList;
    public boolean          enabled;

    public List<DcWriteData> itemList;
    /**
     * reset sets this to -1, while the other int counters go to 0.
     */
    public int              lastIndex;

    public int              dataIndex;
    public int              dataFilter;
    public byte[]           dataBuffer;
    public int              bufferLength;
    public BleCallbacks     errorCode;

    public RequestState() {
        reset();
    }

    public final void reset() {
        state               = RequestType.IDLE;
        stateMask           = StateMask.INITIAL;
        clearListeners();
        flag                = false;
        mode                = 0;
        count               = 0;
        classIdList         = null;
        subIndexList        = null;
        byteMatrix          = null;
        lengthList          = null;
        total               = 0;
        flagList            = null;
        enabled             = false;
        itemList            = null;
        lastIndex           = -1;
        dataIndex           = 0;
        dataFilter          = 0;
        dataBuffer          = null;
        bufferLength        = 0;
        errorCode           = ErrorCode2.NO_ERROR;
    }

    /**
     * Also drops the Handler, so no listener or target handler remains referenced. Called alone,
     * it leaves the data fields as they are.
     */
    public final void clearListeners() {
        handler             = null;
        statusListener      = null;
        errorListener       = null;
        intArrayListener    = null;
        dataListener        = null;
        cancelListener      = null;
        positionListener    = null;
        listListener        = null;
        completeListener    = null;
        progressListener    = null;
        flaggedListener     = null;
        pendingListener     = null;
    }
}

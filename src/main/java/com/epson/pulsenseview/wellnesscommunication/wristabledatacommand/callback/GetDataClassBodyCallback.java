/*
 * Streams a data class body read: each received chunk goes to onProgress with NoError and the
 * chunk's own last-chunk flag, and the dataClassId given to create tags every call. Completion and
 * errors each end with one onProgress carrying null data and isComplete true.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback;

import com.epson.pulsenseview.wellnesscommunication.callback.DataClassProgressCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.Command;

import java.util.Objects;

/**
 * Hands each received chunk of a data class body to a DataClassProgressCallback.
 */
public class GetDataClassBodyCallback implements CommandControllerCallback
{
    private int dataClassId;
    private DataClassProgressCallback<byte[]> callback;

    public static GetDataClassBodyCallback create(int dataClassId, DataClassProgressCallback<byte[]> callback)
    {
        GetDataClassBodyCallback instance = new GetDataClassBodyCallback();
        instance.dataClassId = dataClassId;
        instance.callback = callback;
        return instance;
    }

    @Override
    public void notifySendProgress(Command command, long sendSize)
    {
    }

    @Override
    public void notifyReceiveProgress(Command command, byte[] data, boolean isComplete)
    {
        if (Objects.nonNull(this.callback))
            this.callback.onProgress(this.dataClassId, data, isComplete, new Result(ErrorCode.NoError));
    }

    @Override
    public void notifyCompletion(Command command)
    {
        // A completion carries no data, so it is reported as CommandUnknownError through
        // notifyError rather than as success.
        notifyError(new Result(ErrorCode.CommandUnknownError));
    }

    @Override
    public void notifyError(Result result)
    {
        // Data is null here, so listeners must check the Result before using the data argument.
        if (Objects.nonNull(this.callback))
            this.callback.onProgress(this.dataClassId, null, true, result);
    }
}

/*
 * Tracks a data class body write: each send report adds to a running byte total that is passed to
 * onProgress. Completion or error reports that total once more with isComplete true, with NoError
 * for completion and the given Result for an error.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback;

import com.epson.pulsenseview.wellnesscommunication.callback.DataClassProgressCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.Command;

import java.util.Objects;

/**
 * Reports the bytes of a data class body written so far to a DataClassProgressCallback.
 */
public class SetDataClassBodyCallback implements CommandControllerCallback
{
    private int dataClassId;
    private DataClassProgressCallback<Integer> callback;
    /**
     * Starts at 0 and is never reset, so reusing an instance carries the previous total forward.
     */
    private int sendedSize;

    public static SetDataClassBodyCallback create(int dataClassId, DataClassProgressCallback<Integer> callback)
    {
        SetDataClassBodyCallback instance = new SetDataClassBodyCallback();
        instance.dataClassId = dataClassId;
        instance.callback = callback;
        return instance;
    }

    @Override
    public void notifySendProgress(Command command, long sendSize)
    {
        // sendSize is treated as an increment: reports of 200 then 150 give onProgress values 200
        // and 350. The int cast truncates sizes past the int range.
        this.sendedSize += (int) sendSize;
        if (Objects.nonNull(this.callback))
            this.callback.onProgress(this.dataClassId, this.sendedSize, false, new Result(ErrorCode.NoError));
    }

    @Override
    public void notifyReceiveProgress(Command command, byte[] data, boolean isComplete)
    {
    }

    @Override
    public void notifyCompletion(Command command)
    {
        if (Objects.nonNull(this.callback))
            this.callback.onProgress(this.dataClassId, this.sendedSize, true, new Result(ErrorCode.NoError));
    }

    @Override
    public void notifyError(Result result)
    {
        // An error still reports the bytes counted before it.
        if (Objects.nonNull(this.callback))
            this.callback.onProgress(this.dataClassId, this.sendedSize, true, result);
    }
}

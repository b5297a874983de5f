/*
 * Reports a finished upload flag write to a DataClassResultCallback, tagged with the dataClassId
 * given to create. Progress events are ignored, and completion and error each call onComplete
 * once.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback;

import com.epson.pulsenseview.wellnesscommunication.callback.DataClassResultCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.Command;

import java.util.Objects;

/**
 * Reports the end of an upload flag write to a DataClassResultCallback.
 */
public class SetUploadFlagCallback implements CommandControllerCallback
{
    private int dataClassId;
    /**
     * Void result type, so onComplete always gets null as the value and the Result carries the
     * outcome.
     */
    private DataClassResultCallback<Void> callback;

    public static SetUploadFlagCallback create(int dataClassId, DataClassResultCallback<Void> callback)
    {
        SetUploadFlagCallback instance = new SetUploadFlagCallback();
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
    }

    @Override
    public void notifyCompletion(Command command)
    {
        if (Objects.nonNull(this.callback))
            this.callback.onComplete(this.dataClassId, null, new Result(ErrorCode.NoError));
    }

    @Override
    public void notifyError(Result result)
    {
        // Only the Result differs from the completion path, so receivers test it rather than the
        // null value.
        if (Objects.nonNull(this.callback))
            this.callback.onComplete(this.dataClassId, null, result);
    }
}

/*
 * Turns the command controller's notifications into one onComplete call on a
 * DataClassResultCallback carrying a data class size. create binds the data class id and the
 * target. Send and receive progress are ignored. Completion reads the size from the command with
 * NoError, while errors pass null with the failing Result. Both paths report the stored data class
 * id.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback;

import com.epson.pulsenseview.wellnesscommunication.callback.DataClassResultCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.Command;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.GetDataClassSizeCommand;

import java.util.Objects;

public class GetDataClassSizeCallback implements CommandControllerCallback
{
    private int dataClassId;
    private DataClassResultCallback<Integer> callback;

    public static GetDataClassSizeCallback create(int dataClassId, DataClassResultCallback<Integer> callback)
    {
        GetDataClassSizeCallback instance = new GetDataClassSizeCallback();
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
        // Null means there is no command to read a size from, so it is routed through notifyError
        // as CommandUnknownError.
        if (Objects.isNull(command))
        {
            notifyError(new Result(ErrorCode.CommandUnknownError));
            return;
        }

        // Only a GetDataClassSizeCommand is accepted; any other command type throws
        // ClassCastException.
        GetDataClassSizeCommand cmd = (GetDataClassSizeCommand)command;
        // The size is narrowed with an int cast before it is boxed into the Integer result.
        if (Objects.nonNull(this.callback))
            this.callback.onComplete(this.dataClassId, (int)cmd.getDataClassSize(), new Result(ErrorCode.NoError));
    }

    @Override
    public void notifyError(Result result)
    {
        // Without a target, the error result is discarded.
        if(Objects.nonNull((this.callback)))
            this.callback.onComplete(this.dataClassId, null, result);
    }
}

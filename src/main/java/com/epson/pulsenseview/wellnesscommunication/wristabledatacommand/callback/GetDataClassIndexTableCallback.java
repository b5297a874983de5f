/*
 * Adapts the command controller's four notifications into a single onComplete call on a
 * DataClassResultCallback for an index-table request. create stores the data class id and the
 * target. Progress notifications are ignored. Completion hands over the command's index table with
 * NoError, and errors hand over null with the given Result. Every outcome is tagged with the
 * stored data class id.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback;

import com.epson.pulsenseview.wellnesscommunication.callback.DataClassResultCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.Command;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.GetDataClassIndexTableCommand;

import java.util.List;
import java.util.Objects;

public class GetDataClassIndexTableCallback implements CommandControllerCallback
{
    private int dataClassId;
    private DataClassResultCallback<List<Integer>> callback;

    public static GetDataClassIndexTableCallback create(int dataClassId, DataClassResultCallback<List<Integer>> callback)
    {
        GetDataClassIndexTableCallback instance = new GetDataClassIndexTableCallback();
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
        // A null command, which CommandController passes for configuration results, is reported as
        // CommandUnknownError instead of a completion.
        if (Objects.isNull(command))
        {
            notifyError(new Result(ErrorCode.CommandUnknownError));
            return;
        }

        // The command must be a GetDataClassIndexTableCommand; any other type throws
        // ClassCastException here.
        GetDataClassIndexTableCommand cmd = (GetDataClassIndexTableCommand)command;
        if (Objects.nonNull(this.callback))
            this.callback.onComplete(this.dataClassId, cmd.getIndexTable(), new Result(ErrorCode.NoError));
    }

    @Override
    public void notifyError(Result result)
    {
        // With no target set, errors are dropped silently.
        if (Objects.nonNull(this.callback))
            this.callback.onComplete(this.dataClassId, null, result);
    }
}

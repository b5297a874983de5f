/*
 * Adapter for commands whose only outcome is success or failure: create wraps a
 * CompletionCallback, and progress events are dropped. Completion and error both end in the same
 * onComplete call, so the receiver tells them apart with Result.isSuccess. A null callback is
 * accepted, and every event then does nothing.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback;

import com.epson.pulsenseview.wellnesscommunication.callback.CompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.Command;

import java.util.Objects;

/**
 * Turns controller events into a CompletionCallback: completion gives NoError, an error its Result.
 */
public class DefaultCommandControllerCallback implements CommandControllerCallback
{
    /**
     * May be null; each notify method checks before calling it.
     */
    private CompletionCallback callback;

    public static DefaultCommandControllerCallback create(CompletionCallback callback)
    {
        DefaultCommandControllerCallback instance = new DefaultCommandControllerCallback();
        instance.callback = callback;
        return instance;
    }

    /**
     * Sent and received progress are ignored; only the final outcome is passed on.
     */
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
            this.callback.onComplete(new Result(ErrorCode.NoError));
    }

    @Override
    public void notifyError(Result result)
    {
        if (Objects.nonNull(this.callback))
            this.callback.onComplete(result);
    }
}

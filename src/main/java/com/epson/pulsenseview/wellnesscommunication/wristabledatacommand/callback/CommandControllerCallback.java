/*
 * Events the controller reports for one command: bytes sent, each received chunk with a flag for
 * the last one, completion, or an error Result.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.callback;

import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command.Command;

// CommandController からの通知
public interface CommandControllerCallback
{
    void notifySendProgress(Command command, long sendSize);

    void notifyReceiveProgress(Command command, byte[] data, boolean isComplete);

    void notifyCompletion(Command command);

    void notifyError(Result result);
}

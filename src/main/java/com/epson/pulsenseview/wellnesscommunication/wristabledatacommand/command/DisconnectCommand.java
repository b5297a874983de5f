/*
 * Builds a DISCONNECT request with an empty parameter, so the frame is just the 5-byte header with
 * size 0; the response payload is not decoded.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command;

import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.CommandId;

public class DisconnectCommand extends Command
{
    private DisconnectCommand()
    {
        super(CommandId.DISCONNECT);
    }

    public static DisconnectCommand create()
    {
        return new DisconnectCommand();
    }

    @Override
    protected byte[] createParameter()
    {
        return new byte[0];
    }
}

/*
 * Builds a CONNECT request with an empty parameter, so the frame is just the 5-byte header with
 * size 0; the response payload is not decoded.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command;

import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.CommandId;

public class ConnectCommand extends Command
{
    private ConnectCommand()
    {
        super(CommandId.CONNECT);
    }

    public static ConnectCommand create()
    {
        return new ConnectCommand();
    }

    @Override
    protected byte[] createParameter()
    {
        return new byte[0];
    }
}

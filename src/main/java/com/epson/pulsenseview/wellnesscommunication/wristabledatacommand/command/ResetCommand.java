/*
 * Builds a RESET request with an empty parameter, so the frame is just the 5-byte header with size
 * 0; the response payload is not decoded.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command;

import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.CommandId;

public class ResetCommand extends Command
{
    private ResetCommand()
    {
        super(CommandId.RESET);
    }

    public static ResetCommand create()
    {
        return new ResetCommand();
    }

    @Override
    protected byte[] createParameter()
    {
        return new byte[0];
    }
}

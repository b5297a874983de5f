/*
 * Requests size bytes starting at offset from entry index of a data class, as a GET_DATA command
 * with the BODY element; isNotifyProgess is overridden to true.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command;

import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.CommandId;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.DataClassElementId;

// データ本体取得。ペイロードは受信の度に通知する
public class GetDataClassBodyCommand extends Command
{
    private int dataClassId;
    private int index;
    private int offset;
    private int size;

    private GetDataClassBodyCommand()
    {
        super(CommandId.GET_DATA);
    }

    public static GetDataClassBodyCommand create(int dataClassId, int index, int offset, int size)
    {
        GetDataClassBodyCommand command = new GetDataClassBodyCommand();
        command.dataClassId = dataClassId;
        command.index = index;
        command.offset = offset;
        command.size = size;
        return command;
    }

    @Override
    protected byte[] createParameter()
    {
        // The parameter is 13 bytes, all little-endian: class id(2), element(1), index(2),
        // offset(4), size(4); index and class id are cut to 16 bits.
        return dataClassParameter(dataClassId, DataClassElementId.BODY, 10).putShort((short) index).putInt(offset).putInt(size).array();
    }

    @Override
    public boolean isNotifyProgess()
    {
        return true;
    }
}

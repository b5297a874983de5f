/*
 * Builds a SET_DATA request for the BODY element carrying bytes to write at offset in entry index;
 * its reported request header size excludes those bytes.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command;

import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.CommandId;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.DataClassElementId;

// データ本体書き込み。リクエストヘッダーの後ろに書き込みデータが続く
public class SetDataClassBodyCommand extends Command
{
    /**
     * 13 is class id(2) + element(1) + index(2) + offset(4) + length(4), the fixed part before the
     * data.
     */
    private static final int HEADER_PARAMETER_SIZE = 13;

    private int dataClassId;
    private int index;
    private int offset;
    private byte[] data;

    private SetDataClassBodyCommand()
    {
        super(CommandId.SET_DATA);
    }

    public static SetDataClassBodyCommand create(int dataClassId, int index, int offset, byte[] data)
    {
        SetDataClassBodyCommand command = new SetDataClassBodyCommand();
        command.dataClassId = dataClassId;
        command.index = index;
        command.offset = offset;
        command.data = data;
        return command;
    }

    @Override
    protected byte[] createParameter()
    {
        return dataClassParameter(dataClassId, DataClassElementId.BODY, 10 + data.length)
                .putShort((short) index).putInt(offset).putInt(data.length).put(data).array();
    }

    @Override
    public int getRequestHeaderSize()
    {
        // Reuses the 5 from getCommonResponseHeaderSize, equal to the request's id and size bytes.
        // That gives 5 + 13 = 18, so 700 bytes of data make a 718-byte request with an 18-byte
        // header.
        return getCommonResponseHeaderSize() + HEADER_PARAMETER_SIZE;
    }
}

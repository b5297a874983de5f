/*
 * Builds a GET_DATA request for the BODY_SIZE element of one entry and decodes the 4-byte size
 * from the response; getDataClassSize is 0 until a payload has been parsed.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command;

import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.CommandId;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.DataClassElementId;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// データ本体サイズ取得。ペイロードはサイズ(4, LE)
public class GetDataClassSizeCommand extends Command
{
    private int dataClassId;
    private int index;
    private long dataClassSize;

    private GetDataClassSizeCommand()
    {
        super(CommandId.GET_DATA);
    }

    public static GetDataClassSizeCommand create(int dataClassId, int index)
    {
        GetDataClassSizeCommand command = new GetDataClassSizeCommand();
        command.dataClassId = dataClassId;
        command.index = index;
        return command;
    }

    @Override
    protected byte[] createParameter()
    {
        // The parameter is 5 bytes: class id(2), element(1), index(2).
        return dataClassParameter(dataClassId, DataClassElementId.BODY_SIZE, 2).putShort((short) index).array();
    }

    @Override
    public ErrorCode parseCommandResponsePayload(byte[] payload)
    {
        // Shorter payloads cannot hold the size; longer ones are accepted, and bytes past the
        // fourth are ignored.
        if (payload.length < 4)
            return ErrorCode.CommandParseResponseError;
        // Read as unsigned, so FF FF FF FF gives 4294967295 rather than -1, which is why the field
        // is a long.
        dataClassSize = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
        return ErrorCode.NoError;
    }

    public long getDataClassSize()
    {
        return dataClassSize;
    }
}

/*
 * Builds a GET_DATA request for a data class's INDEX_TABLE element, narrowed by an
 * IndexTableFilter, and decodes the response into a list of unsigned 16-bit indexes. getIndexTable
 * returns null until parseCommandResponsePayload succeeds.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command;

import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.IndexTableFilter;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.CommandId;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.DataClassElementId;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

// インデックステーブル取得。ペイロードはインデックス(2, LE)の並び
public class GetDataClassIndexTableCommand extends Command
{
    private int dataClassId;
    private IndexTableFilter filter;
    private List<Integer> indexTable;

    private GetDataClassIndexTableCommand()
    {
        super(CommandId.GET_DATA);
    }

    public static GetDataClassIndexTableCommand create(int dataClassId, IndexTableFilter filter)
    {
        GetDataClassIndexTableCommand command = new GetDataClassIndexTableCommand();
        command.dataClassId = dataClassId;
        command.filter = filter;
        return command;
    }

    @Override
    protected byte[] createParameter()
    {
        // The parameter is 4 bytes: class id(2), element(1), filter byte(1).
        return dataClassParameter(dataClassId, DataClassElementId.INDEX_TABLE, 1).put(filter.getValue()).array();
    }

    @Override
    public ErrorCode parseCommandResponsePayload(byte[] payload)
    {
        // An odd length cannot hold whole two-byte indexes; an empty payload passes and yields an
        // empty list.
        if (payload.length % 2 != 0)
            return ErrorCode.CommandParseResponseError;
        ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
        // A new list on each parse, so a second parse replaces rather than appends.
        indexTable = new ArrayList<>();
        while (buffer.hasRemaining())
            indexTable.add(buffer.getShort() & 0xffff);
        return ErrorCode.NoError;
    }

    public List<Integer> getIndexTable()
    {
        return indexTable;
    }
}

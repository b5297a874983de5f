/*
 * Builds a SET_DATA request that writes an UploadFlag for one entry of a data class; no payload is
 * decoded, so the outcome shows only in the result byte.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command;

import com.epson.pulsenseview.wellnesscommunication.constant.UploadFlag;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.CommandId;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.DataClassElementId;

// アップロードフラグ書き込み
public class SetDataClassUploadFlagCommand extends Command
{
    private int dataClassId;
    private int index;
    private UploadFlag flag;

    private SetDataClassUploadFlagCommand()
    {
        super(CommandId.SET_DATA);
    }

    public static SetDataClassUploadFlagCommand create(int dataClassId, int index, UploadFlag flag)
    {
        SetDataClassUploadFlagCommand command = new SetDataClassUploadFlagCommand();
        command.dataClassId = dataClassId;
        command.index = index;
        command.flag = flag;
        return command;
    }

    @Override
    protected byte[] createParameter()
    {
        // The parameter is 6 bytes: class id(2), element(1), index(2), flag(1).
        return dataClassParameter(dataClassId, DataClassElementId.UPLOAD_FLAG, 3).putShort((short) index).put(flag.getValue()).array();
    }
}

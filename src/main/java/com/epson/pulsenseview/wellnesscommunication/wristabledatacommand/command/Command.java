/*
 * Base of the device commands: subclasses supply their parameter bytes, and this class frames
 * requests and checks responses. parseCommonResponseHeader reads the 5-byte header and records
 * whether it is an error response. getErrorResponseHeaderSize then says whether a 1-byte error
 * code follows, and the result-byte and payload methods handle normal responses. That record is
 * instance state, so the common header must be parsed before the error header size is asked for.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.command;

import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.CommandId;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.DataClassCommandResponseResult;
import com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant.DataClassElementId;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * WDC コマンド。
 * リクエスト: コマンドID(1) | サイズ(4, LE) | パラメータ
 * レスポンス: コマンドID(1) | サイズ(4, LE) | 結果(1) | ペイロード
 * エラーレスポンス: 0xF0(1) | サイズ(4, LE) | エラーコード(1)
 */
public abstract class Command
{
    private static final int COMMON_HEADER_SIZE = 5;
    private static final int RESULT_SIZE = 1;

    private final CommandId commandId;
    private boolean isErrorResponse;

    protected Command(CommandId commandId)
    {
        this.commandId = commandId;
    }

    // コマンドID・サイズより後ろのパラメータ
    protected abstract byte[] createParameter();

    /**
     * The size field counts only parameter bytes: a 5-byte parameter gives a 10-byte frame of the
     * id, 05 00 00 00 and the parameter.
     */
    public byte[] createRequest()
    {
        byte[] parameter = createParameter();
        return ByteBuffer.allocate(COMMON_HEADER_SIZE + parameter.length).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) commandId.getCommandId()).putInt(parameter.length).put(parameter).array();
    }

    /**
     * Builds the parameter again just to measure it; SetDataClassBodyCommand overrides this to
     * leave its data out.
     */
    public int getRequestHeaderSize()
    {
        return COMMON_HEADER_SIZE + createParameter().length;
    }

    public int getCommonResponseHeaderSize()
    {
        return COMMON_HEADER_SIZE;
    }

    /**
     * Fewer than 5 bytes, or an id other than this command's or the error-response id, is a parse
     * error; the size field is not checked.
     */
    public ErrorCode parseCommonResponseHeader(byte[] header)
    {
        if (header.length < COMMON_HEADER_SIZE)
            return ErrorCode.CommandParseResponseError;
        int id = header[0] & 0xff;
        isErrorResponse = (id == CommandId.ERROR_RESPONSE.getCommandId());
        if (!isErrorResponse && id != commandId.getCommandId())
            return ErrorCode.CommandParseResponseError;
        return ErrorCode.NoError;
    }

    public int getErrorResponseHeaderSize()
    {
        return isErrorResponse ? RESULT_SIZE : 0;
    }

    public ErrorCode parseErrorResponseHeader(byte[] header)
    {
        if (header.length < RESULT_SIZE)
            return ErrorCode.CommandParseResponseError;
        // Codes 1 to 5 map to specific errors; every other value, 0 included, becomes
        // CommandUnknownError.
        switch (header[0] & 0xff)
        {
            case 0x01: return ErrorCode.CommandExecutionFailure;
            case 0x02: return ErrorCode.CommandIsBusy;
            case 0x03: return ErrorCode.CommandSequenceError;
            case 0x04: return ErrorCode.CommandNotAvailable;
            case 0x05: return ErrorCode.CommandInvalidParameter;
            default: return ErrorCode.CommandUnknownError;
        }
    }

    public int getCommandResponseHeaderSize()
    {
        return RESULT_SIZE;
    }

    public ErrorCode parseCommandResponseHeader(byte[] header)
    {
        if (header.length < RESULT_SIZE)
            return ErrorCode.CommandParseResponseError;
        return DataClassCommandResponseResult.fromResult(header[0] & 0xff).getErrorCode();
    }

    /**
     * The default accepts any payload without reading it; subclasses that decode one override this
     * and keep the result.
     */
    public ErrorCode parseCommandResponsePayload(byte[] payload)
    {
        return ErrorCode.NoError;
    }

    public boolean isNotifyProgess()
    {
        return false;
    }

    // データクラスID(2) | 要素ID(1) の後ろに extra を確保したバッファ
    protected static ByteBuffer dataClassParameter(int dataClassId, DataClassElementId element, int extra)
    {
        // The buffer is left after the 3 fixed bytes for the caller's extra bytes, and array()
        // returns all 3 + extra bytes even if fewer are put. For example, dataClassId 4352 gives
        // 00 11 before the element byte.
        return ByteBuffer.allocate(3 + extra).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) dataClassId).put(element.getValue());
    }
}

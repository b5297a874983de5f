/*
 * Pairs an ErrorCode with an integer Bluetooth status; the one-argument constructor uses status 0,
 * and isSuccess looks only at the code, so a NoError result counts as success whatever its status.
 */
package com.epson.pulsenseview.wellnesscommunication.constant;

// 処理結果（エラーコードと Bluetooth のステータス）
public class Result
{
    private final ErrorCode errorCode;
    private final int status;

    public Result(ErrorCode errorCode)
    {
        this(errorCode, 0);
    }

    public Result(ErrorCode errorCode, int status)
    {
        this.errorCode = errorCode;
        this.status = status;
    }

    public boolean isSuccess()
    {
        return errorCode == ErrorCode.NoError;
    }

    public ErrorCode getErrorCode()
    {
        return errorCode;
    }

    public int getStatus()
    {
        return status;
    }
}

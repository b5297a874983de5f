/*
 * Maps the result code of a data class command response to an enum constant and its ErrorCode.
 * fromResult scans the constants in declaration order and returns the first one whose code
 * matches, falling back to UnknownError for any unlisted value. Because every constant is built
 * with a non-null ErrorCode, getErrorCode on the returned constant always yields one.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant;

import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;

// リモートコマンド応答結果の結果値
public enum DataClassCommandResponseResult
{
    Success(0x00, ErrorCode.NoError),                                                               // 成功
    InvalidDataClassId(0x01, ErrorCode.CommandInvalidDataClassId),                                  // データクラスIDが不正
    InvalidElementID(0x02, ErrorCode.CommandInvalidElementId),                                      // ElementIDが不正
    InvalidIndex(0x03, ErrorCode.CommandInvalidIndex),                                              // データクラスIDに対して不正なインデックスが指定された。
    InvalidFilter(0x04, ErrorCode.CommandInvalidFilter),                                            // データクラスIDに対して不正なフィルタが指定された。
    InvalidOperation(0x05, ErrorCode.CommandInvalidOperation),                                      // コマンドに対して不正な操作が指定された。
    InvalidOffset(0x06, ErrorCode.CommandInvalidOffset),                                            // Offsetが不正
    InvalidSize(0x07, ErrorCode.CommandInvalidSize),                                                // Sizeが不正
    UnknownError(0xFF, ErrorCode.CommandUnknownError),                                              // 不明なエラー

    ;
    private final int result;
    private final ErrorCode errorCode;

    public final ErrorCode getErrorCode() {
        return errorCode;
    }

    public static DataClassCommandResponseResult fromResult(int result)
    {
        // This is the default when nothing matches; for example, fromResult(0x08) finds no
        // constant and returns UnknownError, which carries CommandUnknownError.
        DataClassCommandResponseResult r = DataClassCommandResponseResult.UnknownError;
        DataClassCommandResponseResult[] rs = DataClassCommandResponseResult.values();
        for (int i = 0; i < rs.length; i++)
        {
            // The int is compared exactly as given, so a signed byte value of -1 does not equal
            // 0xFF (255); it still ends up as UnknownError through the default.
            if (rs[i].result == result)
            {
                r = rs[i];
                break;
            }
        }
        return r;
    }

    DataClassCommandResponseResult(int result, ErrorCode errCode)
    {
        this.result = result;
        this.errorCode = errCode;
    }
}

/*
 * Element identifiers that pick which part of a data class a request addresses: body, count, index
 * table, body size, upload flag or metadata. Each is narrowed to a byte, so META_DATA's 0x80 is
 * stored as -128.
 */
package com.epson.pulsenseview.wellnesscommunication.wristabledatacommand.constant;

// データクラス要素ID
public enum DataClassElementId
{
    BODY(0x00),                                      // データ本体
    COUNT(0x01),                                     // データ数
    INDEX_TABLE(0x02),                               // インデックステーブル
    BODY_SIZE(0x41),                                 // データ本体サイズ
    UPLOAD_FLAG(0x42),                               // アップロードフラグ
    META_DATA(0x80),                                 // メタデータ

    ;

    private byte value;
    DataClassElementId(int value)
    {
        this.value = Integer.valueOf(value).byteValue();
    }
    public final byte getValue()
    {
        return value;
    }
}

/*
 * Upload-state flag values for a data class, kept as bytes; the numbering differs from
 * IndexTableFilter, where Uploaded is 0x02 and no filter is 0x00.
 */
package com.epson.pulsenseview.wellnesscommunication.constant;

/// データクラスのアップロードフラグ。
public enum UploadFlag
{
    Uploaded(0x00),                                 // アップロード完了
    NotUploaded(0x01),                              // 未アップロード
    PartiallyUploaded(0x02),                        // 一部アップロード済み

    ;

    private byte value;
    UploadFlag(int value)
    {
        this.value = Integer.valueOf(value).byteValue();
    }
    public final byte getValue()
    {
        return value;
    }
}

/*
 * Enumerates the filter codes that select which entries of a data class index table are wanted, by
 * upload state; each constant keeps its code narrowed to a byte.
 */
package com.epson.pulsenseview.wellnesscommunication.constant;

// データクラスインデックスフィルタ
public enum IndexTableFilter
{
    None(0x00),                                     // フィルタなし
    NotUploaded(0x01),                              // 未アップロードのデータ
    Uploaded(0x02),                                 // アップロード済みのデータ
    PartiallyUploaded(0x03),                        // 一部アップロード済みのデータ
    ;

    private byte value;
    IndexTableFilter(int value)
    {
        this.value = Integer.valueOf(value).byteValue();
    }
    public final byte getValue()
    {
        return value;
    }
}

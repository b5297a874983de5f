package com.epson.pulsenseview.entity.sqlite;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * デバイス設定エンティティ
 */
@ToString
@Setter
@Getter
public class WorkDeviceSettingRecordEntity {

    /**
     * id
     */
    private Long _id;

    /**
     * LED設定
     */
    private String ledFlag;

    /**
     * バイブ設定
     */
    private String vibrationFlag;

    /**
     * バイブ詳細設定
     */
    private String vibrationFlagDetail;

    /**
     * 心拍ゾーン情報
     */
    private String informationZone;

    /**
     * 設定変更日時
     */
    private String updatedAtTime;

    /**
     * 生成日
     */
    private Long createdAt;

    /**
     * 更新日
     */
    private Long updatedAt;
}

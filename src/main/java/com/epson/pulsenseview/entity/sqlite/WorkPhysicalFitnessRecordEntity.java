/*
 * Holds one row of heart-rate fitness values and a send-enable flag, with Lombok getters and
 * setters but default identity equality.
 */
package com.epson.pulsenseview.entity.sqlite;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WorkPhysicalFitnessRecordEntity {
    private Long _id;
    private Long hrBase; // ベースライン
    private Long hrRest; // 安静時心拍数
    private Long hrMax; // 最大心拍数
    private String enableFlag; // サービスへの送信有効化フラグ
    private String updatedAt2; // サービス更新日時
    private Long createdAt;
    private Long updatedAt;
}

package com.epson.pulsenseview.entity.sqlite;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 運動管理エンティティ
 */
@ToString(exclude = {"_id", "hrRest", "updatedAt"})
@Setter
@Getter
public class WorkDataExerciseEntity {

    /**
     * id
     */
    private Long _id;

    /**
     * 開始日
     */
    private Long startDate;

    /**
     * 運動継続日数
     */
    private Long numberOfDays;

    /**
     * 目標ゾーン時間
     */
    private Long targetZoneDuration;

    /**
     * HRレスト
     */
    private Long hrRest;

    /**
     * 作成日
     */
    private Long createdAt;

    /**
     * 更新日
     */
    private Long updatedAt;
}

package com.epson.pulsenseview.entity.workout;

import java.io.Serializable;

import lombok.Data;

/**
 * ワークアウトサービスの更新エンティティクラス
 *
 */
@Data
public class WorkoutServiceUpdateRequestEntity implements Serializable {

    /**
     * ID
     */
    private String id;

    /**
     * Name 名前
     */
    private String name;

    /**
     * Memo メモ
     */
    private String memo;

    /**
     * Type タイプ
     */
    private String type;

    /**
     * Event イベント
     */
    private String event;

}

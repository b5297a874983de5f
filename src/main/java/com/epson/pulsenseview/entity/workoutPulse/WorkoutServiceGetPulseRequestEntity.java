package com.epson.pulsenseview.entity.workoutPulse;

import java.io.Serializable;

import lombok.Data;

/**
 * ワークアウトサービスの脈取得要求エンティティクラス
 *
 */
@Data
public class WorkoutServiceGetPulseRequestEntity implements Serializable {

    /**
     * ワークアウトID
     */
    private String id;

    /**
     * Limit 1回のリクエストで取得したい脈の数
     */
    private int limit;

    /**
     * Offset 取得したい脈の開始位置
     */
    private int offset;

    /**
     * Order
     */
    private String order;

}

package com.epson.pulsenseview.entity.workout;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * ワークアウトサービスのget要求サービスエンティティクラス
 *
 */
@Data
public class WorkoutServiceGetRequestEntity implements Serializable {

    /**
     * From
     */
    private Date from;

    /**
     * To
     */
    private Date to;

    /**
     * Limit
     */
    private int limit;

    /**
     * Offset
     */
    private int offset;

    /**
     * Order
     */
    private String order;

}

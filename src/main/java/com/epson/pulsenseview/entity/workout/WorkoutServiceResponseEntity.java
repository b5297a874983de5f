package com.epson.pulsenseview.entity.workout;

import com.epson.pulsenseview.constant.WorkoutAction;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import java.io.Serializable;

import lombok.Data;

/**
 * ワークアウトサービス応答エンティティクラス
 *
 */
@Data
public class WorkoutServiceResponseEntity implements Serializable {

    /**
     * 要求ID
     */
    private String requestId;

    /**
     * ワークアウトサービスアクション
     */
    private WorkoutAction workoutAction;

    /**
     * WEB応答エンティティ
     */
    private WebResponseEntity webResponseEntity;

}

package com.epson.pulsenseview.entity.workoutPulse;

import com.epson.pulsenseview.constant.WorkoutPulseAction;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import java.io.Serializable;

import lombok.Data;

/**
 * ワークアウト脈サービスの応答エンティティクラス
 *
 */
@Data
public class WorkoutPulseServiceResponseEntity implements Serializable {

    /**
     * 要求ID
     */
    private String requestId;

    /**
     * ワークアウト脈サービスアクション
     */
    private WorkoutPulseAction workoutPulseAction;

    /**
     * WEB応答エンティティ
     */
    private WebResponseEntity webResponseEntity;

    /**
     * ワークアウトID
     */
    private String workoutId;

}

/*
 * Holds one day of exercise data: a WorkDailyExerciseEntity record plus the pulse readings for its
 * chart. Pulse bounds delegate to the protected helpers of WEDataDailyEntity. lessen compares
 * total time across the below, in and above zone durations.
 */
package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.entity.sqlite.WorkDailyExerciseEntity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class WEDataDailyExerciseEntity extends WEDataDailyEntity {
    /** 1日分のエクササイズ */
    private WorkDailyExerciseEntity dailyExerciseEntity = new WorkDailyExerciseEntity();
    /** 心拍のリスト */
    private List<PlotPulseEntity> plotPulses = new ArrayList<>();

    /**
     * Start date is read from the day record, since this class has no field of its own for it.
     */
    public Long getStartDate() {
        return dailyExerciseEntity.getStartDate();
    }

    /**
     * 心拍数の最大値（縦軸）
     *
     * @return 心拍数の最大値
     */
    public Long getPulseMax() {
        // Passes this entity's list to the inherited helper, which gives -1 when there is no
        // maximum.
        return getPulseMax(plotPulses);
    }

    /**
     * 心拍数の最小値（縦軸）
     *
     * @return 心拍数の最小値
     */
    public Long getPulseMin() {
        return getPulseMin(plotPulses);
    }

    /**
     * 削減判定
     *
     * @param other 比較対象
     * @return true：削減、false：削減しない
     */
    public boolean lessen(final WEDataDailyExerciseEntity other) {
        // Total exercise time is below + zone + above. Each must be non-null, since they are
        // unboxed for the addition.
        Long t = dailyExerciseEntity.getBelowDuration() +
                dailyExerciseEntity.getZoneDuration() +
                dailyExerciseEntity.getAboveDuration();
        Long o = other.dailyExerciseEntity.getBelowDuration() +
                other.dailyExerciseEntity.getZoneDuration() +
                other.dailyExerciseEntity.getAboveDuration();
        // True only when this total is strictly greater: 10+20+30=60 against 50 gives true, and 60
        // against 60 gives false.
        return t.compareTo(o) > 0;
    }

    public void showLog() {
    }
}

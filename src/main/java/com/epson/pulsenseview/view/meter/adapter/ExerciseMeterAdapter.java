/*
 * Turns an exercise data entity into the state of an ExerciseMeterRenderer. Zone, above-zone and
 * below-zone durations are stacked into cumulative sums, so indicator 0 is the total, 1 is zone
 * plus above, and 2 is zone only. Each value is divided by 60 into the minutes the comments
 * describe. Scales are 360 for a day, 2520 (360 × 7) for up to 7 days, and 11160 (360 × 31) beyond
 * that. The centre text shows the total, and a single flag marks the target zone time.
 */
package com.epson.pulsenseview.view.meter.adapter;

import com.epson.pulsenseview.entity.meter.WEDataDailyExerciseEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.meter.WEDataExerciseEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.meter.renderer.ExerciseMeterRenderer;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;

public class ExerciseMeterAdapter implements IMeterAdapter{

    /**
     * setEntity leaves exactly one of these two fields non-null. A null argument ends in a
     * NullPointerException from getClass() in the else branch.
     */
    private WEDataExerciseEntity entity;
    private WEDataDailyExerciseEntity entityDaily;

    public ExerciseMeterAdapter(WEDataEntity entity) {
        setEntity(entity);
    }

    @Override
    public void setEntity(WEDataEntity entity) {
        if (entity instanceof WEDataExerciseEntity) {
            this.entity = (WEDataExerciseEntity) entity;
            this.entityDaily = null;
        }
        else if (entity instanceof WEDataDailyExerciseEntity) {
            this.entity = null;
            this.entityDaily = (WEDataDailyExerciseEntity) entity;
        }
        else {
            throw new InvalidArgumentException("not support entity. (" + entity.getClass().getSimpleName() + ")");
        }
    }

    @Override
    public void updateIndicator(MeterRenderer meterRenderer, boolean animation) {
        if (meterRenderer instanceof ExerciseMeterRenderer) {
            ExerciseMeterRenderer exerciseMeterRenderer = (ExerciseMeterRenderer) meterRenderer;

            float indMax = 0;
            //
            // インジケータを動かす値（分）
            // 0 ... ゾーン内 + ゾーン上 + ゾーン下
            // 1 ... ゾーン内 + ゾーン上
            // 2 ... ゾーン内
            float[] indValue = new float[3];
            //
            // フラグを動かす値
            // 0 ... 目標ゾーン時間
            float[] flagValue = new float[1];

            // Sums are kept as long, so the later division by 60 is integer division and
            // truncates. For example, 150 becomes 2, not 2.5.
            long[] targetZoneSumlongs = new long[3];
            if (entityDaily != null) {

                // 日間
                indMax = 360;

                // Filled from index 2 upward so that each entry adds one more duration on top of
                // the previous one.
                targetZoneSumlongs[2] = entityDaily.getDailyExerciseEntity().getZoneDuration();
                targetZoneSumlongs[1] = targetZoneSumlongs[2] + entityDaily.getDailyExerciseEntity().getAboveDuration();
                targetZoneSumlongs[0] = targetZoneSumlongs[1] + entityDaily.getDailyExerciseEntity().getBelowDuration();
                flagValue[0] = entityDaily.getDailyExerciseEntity().getTargetZoneDuration() / 60;

            } else if (entity != null && entity.getNumberOfDays() <= 7) {

                // 週間
                indMax = 2520;

                targetZoneSumlongs[2] = entity.getZoneSum();
                targetZoneSumlongs[1] = targetZoneSumlongs[2] + entity.getAboveSum();
                targetZoneSumlongs[0] = targetZoneSumlongs[1] + entity.getBelowSum();
                // The target is divided by 60 before multiplying by the day count. For example,
                // 1800 / 60 = 30, and 30 × 7 = 210 on the 2520 scale.
                flagValue[0] = entity.getTargetZoneDuration() / 60 * entity.getNumberOfDays();

            } else if (entity != null) {

                // Same sums as the weekly branch, only with the larger scale. indMax is set after
                // the values here, and that order has no effect.
                targetZoneSumlongs[2] = entity.getZoneSum();
                targetZoneSumlongs[1] = targetZoneSumlongs[2] + entity.getAboveSum();
                targetZoneSumlongs[0] = targetZoneSumlongs[1] + entity.getBelowSum();
                flagValue[0] = entity.getTargetZoneDuration() / 60 * entity.getNumberOfDays();

                // 月間
                indMax = 11160;
            }

            for (int i=0; i<indValue.length; i++) {
                indValue[i] = targetZoneSumlongs[i] / 60;
            }

            // 0未満を表示しない処理
            for (int i=0; i<indValue.length; i++) {
                if (indValue[i] < 0) {
                    indValue[i] = 0;
                }
            }

            //
            // 一定以上の値は表示しない
            //
            final float MAX_VALUE = 59999f;
            {
                // Only the total (index 0) is shown as text, capped at 59999. The indicators
                // themselves are not capped.
                float n = indValue[0] > MAX_VALUE ? MAX_VALUE : indValue[0];
                exerciseMeterRenderer.changeTextValue(n, animation);
            }

            // インジケータを動かす
            {
                // Indicator children are paired with indValue by list position, so at most 3
                // children are supported.
                int i = 0;
                for (String childId : exerciseMeterRenderer.getIndChildList()) {
                    MeterRenderer.IndicatorRenderer child = (MeterRenderer.IndicatorRenderer) exerciseMeterRenderer.getChild(childId);
                    child.changeIndMax(indMax);
                    child.setIndMax(indMax);
                    child.setIndValue(indValue[i++], animation);
                }
            }

            // フラグの値を変える
            {
                int i = 0;
                // flagValue has a single entry, so a renderer with more than one flag would
                // overflow the array.
                for (MeterRenderer.FlagRenderer flag : exerciseMeterRenderer.getFlagList()) {
                    flag.changeFlagMax(indMax);
                    flag.setValueMax(indMax);
                    LogUtils.d("EXER FLAG targets = " + flagValue[i]);
                    flag.setGoalValue(flagValue[i++], animation);
                }
            }
        }
        else {
            throw new InvalidArgumentException("not support meter. (" + meterRenderer.getClass().getSimpleName() + ")");
        }
    }
}

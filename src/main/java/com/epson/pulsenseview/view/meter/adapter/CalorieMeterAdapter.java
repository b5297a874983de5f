/*
 * Turns a calorie data entity into the state of a CalorieMeterRenderer. The period decides the
 * scale maximum: 4000 for a daily entity, 28000 (4000 × 7) for up to 7 days, and 124000 (4000 ×
 * 31) beyond that. It gathers three indicator values (burned, resting, taken) and two goal-flag
 * values, then assigns them to the renderer's indicator children and flags in list order. The
 * centre text is taken minus burned.
 */
package com.epson.pulsenseview.view.meter.adapter;

import com.epson.pulsenseview.entity.meter.WEDataCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyCalorieEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.view.meter.renderer.CalorieMeterRenderer;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;

public class CalorieMeterAdapter implements IMeterAdapter{

    /**
     * After setEntity, exactly one of these two fields is non-null, and updateIndicator picks its
     * branch from that.
     */
    private WEDataCalorieEntity entity;
    private WEDataDailyCalorieEntity entityDaily;

    public CalorieMeterAdapter(WEDataEntity entity) {
        setEntity(entity);
    }

    @Override
    public void setEntity(WEDataEntity entity) {
        // A null entity fails both instanceof tests and reaches the else branch, where
        // entity.getClass() throws a NullPointerException rather than InvalidArgumentException.
        if (entity instanceof WEDataCalorieEntity) {
            this.entity = (WEDataCalorieEntity) entity;
            this.entityDaily = null;
        }
        else if (entity instanceof WEDataDailyCalorieEntity) {
            this.entity = null;
            this.entityDaily = (WEDataDailyCalorieEntity) entity;
        }
        else {
            throw new InvalidArgumentException("not support entity. (" + entity.getClass().getSimpleName() + ")");
        }
    }

    @Override
    public void updateIndicator(MeterRenderer meterRenderer, boolean animation) {

        if (meterRenderer instanceof CalorieMeterRenderer) {
            CalorieMeterRenderer calorieMeterRenderer = (CalorieMeterRenderer) meterRenderer;

            float indMax = 0;
            //
            // インジケータを動かす値
            // 0 ... 消費カロリー
            // 1 ... 基礎代謝
            // 2 ... 摂取カロリー
            float[] indValue = new float[3];
            //
            // フラグを動かす値
            // 0 ... 消費カロリー
            // 1 ... 摂取カロリー
            float[] flagValue = new float[2];


            // Sums come from the daily entity itself, but resting calories and targets come from
            // its wrapped getDailyCalorieEntity().
            if (entityDaily != null) {
                // 日間
                indMax = 4000;

                indValue[0] = entityDaily.getBurnCalorieSum();
                indValue[1] = entityDaily.getDailyCalorieEntity().getRestingCalorieSum();
                indValue[2] = entityDaily.getTakenCalorieSum();

                flagValue[0] = entityDaily.getDailyCalorieEntity().getTargetBurnCalorie();
                flagValue[1] = entityDaily.getDailyCalorieEntity().getTargetTakenCalorie();
            }
            else if (entity != null && entity.getNumberOfDays() <= 7) {
                // 週間
                indMax = 28000;

                indValue[0] = entity.getBurnCalorieSum();
                indValue[1] = entity.getRestingCalorieSum();
                indValue[2] = entity.getTakenCalorieSum();

                // Goals over a period are the per-day target times the day count. For example, a
                // 2000 target over 7 days puts the flag at 14000 on the 28000 scale.
                flagValue[0] = entity.getTargetBurnCalorie() * entity.getNumberOfDays();
                flagValue[1] = entity.getTargetTakenCalorie() * entity.getNumberOfDays();
            }
            else if (entity != null) {
                // 月間
                indMax = 124000;

                indValue[0] = entity.getBurnCalorieSum();
                indValue[1] = entity.getRestingCalorieSum();
                indValue[2] = entity.getTakenCalorieSum();

                flagValue[0] = entity.getTargetBurnCalorie() * entity.getNumberOfDays();
                flagValue[1] = entity.getTargetTakenCalorie() * entity.getNumberOfDays();
            }

            // 0未満を表示しない処理
            for (int i=0; i<indValue.length; i++) {
                if (indValue[i] < 0) {
                    indValue[i] = 0;
                }
            }

            // フラグの文字更新
            float flagTextValue = indValue[2] - indValue[0];
            // The difference is clamped to ±999999. For example, taken 1800 and burned 2300 give
            // -500. The clamp is applied after negative inputs were already zeroed above.
            final float CLAMP_VALUE = 999999.0f;
            flagTextValue = Math.min(flagTextValue, CLAMP_VALUE);
            flagTextValue = Math.max(flagTextValue, -CLAMP_VALUE);
            calorieMeterRenderer.changeTextValue(flagTextValue, animation);

            // インジケータを動かす
            {
                // Children are matched to indValue by position, so the renderer's indicator list
                // must have at most 3 entries or the array index overflows.
                int i = 0;
                for (String childId : calorieMeterRenderer.getIndChildList()) {
                    MeterRenderer.IndicatorRenderer child = (MeterRenderer.IndicatorRenderer) calorieMeterRenderer.getChild(childId);
                    child.changeIndMax(indMax);
                    child.setIndMax(indMax);
                    child.setIndValue(indValue[i++], animation);
                }
            }

            // フラグの値を変える
            int i = 0;
            // Flags are matched to flagValue by position: the first is the burn goal and the
            // second is the taken goal. More than 2 flags would overflow the array.
            for (MeterRenderer.FlagRenderer flag : calorieMeterRenderer.getFlagList()) {
                flag.changeFlagMax(indMax);
                flag.setValueMax(indMax);
                flag.setGoalValue(flagValue[i++], animation);
            }

        }
        else {
            throw new InvalidArgumentException("not support meter. (" + meterRenderer.getClass().getSimpleName() + ")");
        }
    }
}

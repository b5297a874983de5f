/*
 * Turns a sleep data entity into the state of a SleepMeterRenderer through two stacked indicators:
 * index 0 is still plus restless time and index 1 is still time alone, both divided by 60 into
 * minutes. Scales are 720 for a day, 5040 (720 × 7) for up to 7 days, and 22320 (720 × 31) beyond
 * that. The centre text shows the total, and no goal flags are set.
 */
package com.epson.pulsenseview.view.meter.adapter;

import com.epson.pulsenseview.entity.meter.WEDataDailySleepEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.entity.meter.WEDataSleepEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;
import com.epson.pulsenseview.view.meter.renderer.SleepMeterRenderer;

public class SleepMeterAdapter implements IMeterAdapter{

    /**
     * setEntity leaves exactly one of these two fields non-null. A null argument ends in a
     * NullPointerException from getClass() in the else branch.
     */
    private WEDataSleepEntity entity;
    private WEDataDailySleepEntity entityDaily;

    public SleepMeterAdapter(WEDataEntity entity) {
        setEntity(entity);
    }

    @Override
    public void setEntity(WEDataEntity entity) {
        if (entity instanceof WEDataSleepEntity) {
            this.entity = (WEDataSleepEntity) entity;
            this.entityDaily = null;
        }
        else if (entity instanceof WEDataDailySleepEntity) {
            this.entity = null;
            this.entityDaily = (WEDataDailySleepEntity) entity;
        }
        else {
            throw new InvalidArgumentException("not support entity. (" + entity.getClass().getSimpleName() + ")");
        }
    }

    @Override
    public void updateIndicator(MeterRenderer meterRenderer, boolean animation) {

        LogUtils.d("sleep updateIndicator");

        if (meterRenderer instanceof SleepMeterRenderer) {
            SleepMeterRenderer sleepMeterRenderer = (SleepMeterRenderer) meterRenderer;

            float indMax = 0;
            //
            // インジケータを動かす値（分）
            // 0 ... 静止時間 + 寝返り時間
            // 1 ... 静止時間
            float[] indValue = new float[2];

            // Long sums make the division by 60 below truncate. For example, 3599 becomes 59.
            long[] targetZoneSumlongs = new long[2];
            if (entityDaily != null) {
                // 日間
                indMax = 720;

                // Still time is stored first so the total at index 0 can be built on top of it.
                targetZoneSumlongs[1] = entityDaily.getDailyDataSleep().getStillDuration();
                targetZoneSumlongs[0] = targetZoneSumlongs[1] + entityDaily.getDailyDataSleep().getRestlessDuration();
            }
            else if (entity != null && entity.getNumberOfDays() <= 7) {
                // 週間
                indMax = 5040;

                targetZoneSumlongs[1] = entity.getStillDurationSum();
                targetZoneSumlongs[0] = targetZoneSumlongs[1] + entity.getRestlessDurationSum();
            }
            else if (entity != null) {
                // 月間
                indMax = 22320;

                targetZoneSumlongs[1] = entity.getStillDurationSum();
                targetZoneSumlongs[0] = targetZoneSumlongs[1] + entity.getRestlessDurationSum();
            }

            for (int i=0; i<indValue.length; i++) {
                indValue[i] = targetZoneSumlongs[i] / 60;
            }
            // 一定以上の値は表示しない
            final float MAX_VALUE = 59999f;
            {
                // Only the total is capped at 59999 for the text. The indicators receive the
                // uncapped minutes.
                float n = indValue[0] > MAX_VALUE ? MAX_VALUE : indValue[0];
                sleepMeterRenderer.changeTextValue(n, animation);
            }

            // インジケータを動かす
            {
                LogUtils.d("sleep updateIndicator qq len = " + indValue.length);

                int i = 0;
                // Children are paired with indValue by list position, so the renderer may list at
                // most 2 indicator children.
                for (String childId : sleepMeterRenderer.getIndChildList()) {
                    MeterRenderer.IndicatorRenderer child = (MeterRenderer.IndicatorRenderer) sleepMeterRenderer.getChild(childId);
                    child.changeIndMax(indMax);
                    child.setIndMax(indMax);
                    child.setIndValue(indValue[i++], animation);
                }
            }


        }
        else {
            throw new InvalidArgumentException("not support meter. (" + meterRenderer.getClass().getSimpleName() + ")");
        }
    }
}

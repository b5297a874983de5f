/*
 * Holds a multi-day sleep record (start date, day count, per-entry sleep durations, resting heart
 * rate), with getters, setters, equals and hashCode generated by Lombok. Each aggregate method
 * passes CollectionAggregateHelper an anonymous converter that reads one value from every duration
 * entry, so results are recomputed from the list on each call.
 */
package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.helper.CollectionAggregateHelper;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class WEDataSleepEntity extends WEDataEntity {

    private Long startDate = 0L;

    private Long numberOfDays = 0L;

    /**
     * Starts as an empty list so the aggregate methods have a collection to read before any setter
     * runs.
     */
    private List<SleepDurationEntity> durations = new ArrayList<SleepDurationEntity>();

    private Long hrRest = 0L;

    /**
     * 最大睡眠時間を取得する
     *
     * @return 最大睡眠時間
     */
    public Long getSleepDurationpMax() {
        Long max = CollectionAggregateHelper.maxLongValue(this.durations, new CollectionAggregateHelper.ILongValueConverter<SleepDurationEntity>() {
            @Override
            public Long getLongValue(SleepDurationEntity target) {
                // Integer division rounds each part down to a multiple of 60 before adding, so
                // restless 125 and still 190 give 120 + 180 = 300.
                return target.getRestlessDuration() / 60 * 60 + 0 + target.getStillDuration() / 60 * 60;
            }
        });
        // When the helper yields a null maximum, -1 is returned instead.
        return max != null ? max : -1;
    }

    /**
     * じっとしている合計時間を取得する
     *
     * @return じっとしている合計時間
     */
    public Long getStillDurationSum() {
        return CollectionAggregateHelper.sumLongValue(this.durations, new CollectionAggregateHelper.ILongValueConverter<SleepDurationEntity>() {
            @Override
            public Long getLongValue(SleepDurationEntity target) {
                return target.getStillDuration();
            }
        });
    }

    /**
     * 動いている合計時間を取得
     *
     * @return 動いている合計時間
     */
    public Long getRestlessDurationSum() {
        return CollectionAggregateHelper.sumLongValue(this.durations, new CollectionAggregateHelper.ILongValueConverter<SleepDurationEntity>() {
            @Override
            public Long getLongValue(SleepDurationEntity target) {
                return target.getRestlessDuration();
            }
        });
    }

    /**
     * 自己の睡眠合計時間がより大きい場合、trueを返却する
     *
     * @param entity 比較対象オブジェクト
     * @return 自己の睡眠合計時間がより大きい場合、true
     */
    public boolean lessen(WEDataSleepEntity entity) {
        Long thisSum = this.getStillDurationSum() + this.getRestlessDurationSum();
        Long targetSum = entity.getStillDurationSum() + entity.getRestlessDurationSum();
        // True only when this total is strictly larger than the other's; equal totals give false.
        return thisSum.compareTo(targetSum) > 0;
    }

    @Override
    public void showLog() {
    }
}

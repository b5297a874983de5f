/*
 * Holds multi-day step data (start date, day count, per-day step entries, step target), with
 * accessors, equals and hashCode generated by Lombok. The maximum and the totals are computed on
 * each call by handing CollectionAggregateHelper a converter that reads one value from every
 * StepEntity.
 */
package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.helper.CollectionAggregateHelper;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class WEDataStepEntity extends WEDataEntity {

    private Long startDate = 0L;

    private Long numberOfDays = 0L;

    /**
     * Initialised empty so the step and distance aggregates can run before a list is set.
     */
    private List<StepEntity> dailySteps = new ArrayList<StepEntity>();

    private Long targetStep = 0L;

    /**
     * 最大ステップ数を取得する
     *
     * @return 最大ステップ数
     */
    public Long getStepMax() {
        Long max = CollectionAggregateHelper.maxLongValue(this.dailySteps, new CollectionAggregateHelper.ILongValueConverter<StepEntity>() {
            @Override
            public Long getLongValue(StepEntity target) {
                return target.getStep();
            }
        });
        // When the helper yields a null maximum, -1 is returned instead.
        return max != null ? max : -1;
    }

    /**
     * 合計ステップ数を取得する
     *
     * @return 合計ステップ数
     */
    public Long getStepSum() {
        return CollectionAggregateHelper.sumLongValue(this.dailySteps, new CollectionAggregateHelper.ILongValueConverter<StepEntity>() {
            @Override
            public Long getLongValue(StepEntity target) {
                return target.getStep();
            }
        });
    }

    /**
     * 合計距離を取得する
     *
     * @return 合計距離
     */
    public Long getDistanceSum() {
        return CollectionAggregateHelper.sumLongValue(this.dailySteps, new CollectionAggregateHelper.ILongValueConverter<StepEntity>() {
            @Override
            public Long getLongValue(StepEntity target) {
                return target.getDistance();
            }
        });
    }

    /**
     * 自己のステップ数がより大きい場合、trueを返却する
     *
     * @param entity 比較対象オブジェクト
     * @return 自己のステップ数がより大きい場合、true
     */
    public boolean lessen(WEDataStepEntity entity) {
        // Compares total steps only, ignoring distance and target; a tie returns false.
        return this.getStepSum().compareTo(entity.getStepSum()) > 0;
    }


    @Override
    public void showLog() {

    }
}

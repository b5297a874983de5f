/*
 * Holds multi-day stress data (start date, day count, per-day duration entries, resting heart
 * rate), with accessors, equals and hashCode generated by Lombok. Each entry carries a daily
 * elevated and a daily relaxed duration. Every maximum or total is computed on demand by giving
 * CollectionAggregateHelper a converter that reads one of those two values.
 */
package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.helper.CollectionAggregateHelper;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class WEDataStressEntity extends WEDataEntity {

    private Long startDate = 0L;

    private Long numberOfDays = 0L;

    /**
     * Initialised empty so all four aggregates have a list to read before a setter replaces it.
     */
    private List<StressDurationEntity> durations = new ArrayList<StressDurationEntity>();

    private Long hrRest = 0L;

    /**
     * 最大ハイテンションを取得する
     *
     * @return 最大ハイテンション
     */
    public Long getElevatedMax() {
        Long max = CollectionAggregateHelper.maxLongValue(this.durations, new CollectionAggregateHelper.ILongValueConverter<StressDurationEntity>() {
            @Override
            public Long getLongValue(StressDurationEntity target) {
                return target.getDailyElevatedDuration();
            }
        });
        // A null maximum from the helper becomes -1.
        return max != null ? max : -1;
    }

    /**
     * 最大リラックスを取得する
     *
     * @return 最大リラックス
     */
    public Long getRelaxedMax() {
        Long max = CollectionAggregateHelper.maxLongValue(this.durations, new CollectionAggregateHelper.ILongValueConverter<StressDurationEntity>() {
            @Override
            public Long getLongValue(StressDurationEntity target) {
                return target.getDailyRelaxedDuration();
            }
        });
        // The same -1 substitution applies to a null relaxed maximum.
        return max != null ? max : -1;
    }

    /**
     * ハイテンション合計時間を取得する
     *
     * @return ハイテンション合計時間
     */
    public Long getElevatedSum() {
        return CollectionAggregateHelper.sumLongValue(this.durations, new CollectionAggregateHelper.ILongValueConverter<StressDurationEntity>() {
            @Override
            public Long getLongValue(StressDurationEntity target) {
                return target.getDailyElevatedDuration();
            }
        });
    }

    /**
     * リラックス合計時間を取得
     *
     * @return リラックス合計時間
     */
    public Long getRelaxedSum() {
        return CollectionAggregateHelper.sumLongValue(this.durations, new CollectionAggregateHelper.ILongValueConverter<StressDurationEntity>() {
            @Override
            public Long getLongValue(StressDurationEntity target) {
                return target.getDailyRelaxedDuration();
            }
        });
    }

    /**
     * 自己のハイテンション合計時間またはリラックス合計時間がより大きい場合、trueを返却する
     *
     * @param entity 比較対象オブジェクト
     * @return 自己のハイテンション合計時間またはリラックス合計時間がより大きい場合、true
     */
    public boolean lessen(WEDataStressEntity entity) {
        // The non-short-circuit | evaluates both comparisons and returns true if either sum here
        // is strictly larger. For example, elevated 10 vs 20 with relaxed 30 vs 5 gives true,
        // while a tie on both sums gives false.
        return this.getElevatedSum().compareTo(entity.getElevatedSum()) > 0 | this.getRelaxedSum().compareTo(entity.getRelaxedSum()) > 0;
    }

    @Override
    public void showLog() {
    }
}

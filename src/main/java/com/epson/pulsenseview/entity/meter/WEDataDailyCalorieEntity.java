/*
 * Holds one day of calorie data, pairing a WorkDailyCalorieEntity record with hourly entries for
 * the chart. Start date and burn total come from the day record. Maxima and the intake total are
 * aggregated over hourlyCalories, so the two sources can disagree if they are not kept in step.
 * The day count stays at 1 through WEDataDailyEntity.
 */
package com.epson.pulsenseview.entity.meter;

import static com.epson.pulsenseview.helper.CollectionAggregateHelper.maxLongValue;
import static com.epson.pulsenseview.helper.CollectionAggregateHelper.sumLongValue;

import com.epson.pulsenseview.entity.sqlite.WorkDailyCalorieEntity;
import com.epson.pulsenseview.helper.CollectionAggregateHelper.ILongValueConverter;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class WEDataDailyCalorieEntity extends WEDataDailyEntity {
    /** 1日分のカロリー */
    private WorkDailyCalorieEntity dailyCalorieEntity = new WorkDailyCalorieEntity();
    /** 時間ごとのカロリーリスト */
    private List<CalorieEntity> hourlyCalories = new ArrayList<>();

    /**
     * There is no startDate field here, so each call reads the date through from the day record.
     */
    public Long getStartDate() {
        return dailyCalorieEntity.getStartDate();
    }

    /**
     * 消費カロリーの最大値（分母）
     *
     * @return 消費カロリーの最大値 (アクティブ + 安静時)
     */
    public Long getBurnCalorieMax() {
        Long ret = maxLongValue(hourlyCalories, new ILongValueConverter<CalorieEntity>() {
            @Override
            public Long getLongValue(final CalorieEntity i) {
                return i.getActiveCalorie() + i.getRestingCalorie();
            }
        });
        // As in the multi-day entity, -1 stands for no maximum when the helper returns null.
        return ret != null ? ret : -1L;
    }

    /**
     * 安静時カロリーの最大値（分母）
     *
     * @return 安静時カロリーの最大値
     */
    public Long getRestingCalorieMax() {
        Long ret = maxLongValue(hourlyCalories, new ILongValueConverter<CalorieEntity>() {
            @Override
            public Long getLongValue(final CalorieEntity i) {
                return i.getRestingCalorie();
            }
        });
        return ret != null ? ret : -1L;
    }

    /**
     * 摂取カロリーの最大値（分母）
     *
     * @return 摂取カロリーの最大値
     */
    public Long getTakenCalorieMax() {
        Long ret = maxLongValue(hourlyCalories, new ILongValueConverter<CalorieEntity>() {
            @Override
            public Long getLongValue(final CalorieEntity i) {
                return i.getTakenCalorie();
            }
        });
        return ret != null ? ret : -1L;
    }

    /**
     * 消費カロリーの合計値（分子）
     *
     * @return 消費カロリーの合計値
     */
    public Long getBurnCalorieSum() {
        // The burn total comes from the day record's stored sums, not from hourlyCalories. Active
        // 400 and resting 1500 give 1900, whatever the hourly list holds.
        return dailyCalorieEntity.getActiveCalorieSum() + dailyCalorieEntity.getRestingCalorieSum();
    }

    /**
     * 摂取カロリーの合計値（分子）
     *
     * @return 摂取カロリーの合計値
     */
    public Long getTakenCalorieSum() {
        // The intake total, in contrast, is summed from the hourly entries.
        return sumLongValue(hourlyCalories, new ILongValueConverter<CalorieEntity>() {
            @Override
            public Long getLongValue(final CalorieEntity i) {
                return i.getTakenCalorie();
            }
        });
    }

    /**
     * 削減判定
     *
     * @param other 比較対象
     * @return true：削減、false：削減しない
     */
    public boolean lessen(final WEDataDailyCalorieEntity other) {
        // Same rule as the multi-day version: true if either the burn or the intake total exceeds
        // other's, with both sides always evaluated.
        return (getBurnCalorieSum().compareTo(other.getBurnCalorieSum()) > 0) |
                (getTakenCalorieSum().compareTo(other.getTakenCalorieSum()) > 0);
    }

    public void showLog() {
    }
}

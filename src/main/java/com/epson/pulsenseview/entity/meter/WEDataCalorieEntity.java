/*
 * Holds calorie figures for a multi-day display period and derives chart scales and totals from
 * the per-day list. Each max or sum method maps every CalorieEntity in dailyCalories to one Long
 * and passes it to the shared aggregate helper. The max methods turn a null result into -1. Burn
 * is always active plus resting calorie. lessen compares two periods by their burn and intake
 * totals.
 */
package com.epson.pulsenseview.entity.meter;

import static com.epson.pulsenseview.helper.CollectionAggregateHelper.maxLongValue;
import static com.epson.pulsenseview.helper.CollectionAggregateHelper.sumLongValue;

import com.epson.pulsenseview.helper.CollectionAggregateHelper.ILongValueConverter;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class WEDataCalorieEntity extends WEDataEntity {
    /** データ表示期間最初日 yyyyMMddHHmmss */
    private Long startDate = 0L;
    /** データ表示期間の日数 */
    private Long numberOfDays = 0L;
    /** 日ごとのカロリーリスト */
    private List<CalorieEntity> dailyCalories = new ArrayList<>();
    /** 消費カロリー（1日）の目標値 */
    private Long targetBurnCalorie = 0L;
    /** 摂取カロリー（1日）の目標値 */
    private Long targetTakenCalorie = 0L;

    /**
     * 消費カロリー（1日）の最大値（分母）
     *
     * @return 消費カロリー（1日）の最大値 (アクティブ + 安静時)
     */
    public Long getBurnCalorieMax() {
        // Largest daily burn: days of 300+1500 and 500+1400 give 1900.
        Long ret = maxLongValue(dailyCalories, new ILongValueConverter<CalorieEntity>() {
            @Override
            public Long getLongValue(final CalorieEntity i) {
                // Both values are unboxed for the addition, so a null in either field throws
                // NullPointerException instead of being skipped.
                return i.getActiveCalorie() + i.getRestingCalorie();
            }
        });
        // -1 marks that no maximum exists, so callers using this as a chart denominator must not
        // treat it as a real value.
        return ret != null ? ret : -1L;
    }

    /**
     * 安静時カロリーの最大値（分母）
     *
     * @return 安静時カロリーの最大値
     */
    public Long getRestingCalorieMax() {
        Long ret = maxLongValue(dailyCalories, new ILongValueConverter<CalorieEntity>() {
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
        Long ret = maxLongValue(dailyCalories, new ILongValueConverter<CalorieEntity>() {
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
        // Unlike the max methods, there is no -1 fallback: whatever the helper returns for the
        // list is passed through.
        return sumLongValue(dailyCalories, new ILongValueConverter<CalorieEntity>() {
            @Override
            public Long getLongValue(final CalorieEntity i) {
                return i.getActiveCalorie() + i.getRestingCalorie();
            }
        });
    }

    /**
     * アクティブカロリーの合計値（分子）
     *
     * @return アクティブカロリーの合計値
     */
    public Long getActiveCalorieSum() {
        return sumLongValue(dailyCalories, new ILongValueConverter<CalorieEntity>() {
            @Override
            public Long getLongValue(final CalorieEntity i) {
                return i.getActiveCalorie();
            }
        });
    }

    /**
     * 安静時カロリーの合計値（分子）
     *
     * @return 安静時カロリーの合計値
     */
    public Long getRestingCalorieSum() {
        return sumLongValue(dailyCalories, new ILongValueConverter<CalorieEntity>() {
            @Override
            public Long getLongValue(final CalorieEntity i) {
                return i.getRestingCalorie();
            }
        });
    }

    /**
     * 摂取カロリーの合計値（分子）
     *
     * @return 摂取カロリーの合計値
     */
    public Long getTakenCalorieSum() {
        return sumLongValue(dailyCalories, new ILongValueConverter<CalorieEntity>() {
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
    public boolean lessen(final WEDataCalorieEntity other) {
        // True when this period burned more or took in more than other. The non-short-circuit |
        // evaluates both sums every time. With burn 2000 vs 1800 and intake 1500 vs 1600, the burn
        // comparison alone makes it true; equal totals give false.
        return (getBurnCalorieSum().compareTo(other.getBurnCalorieSum()) > 0) |
                (getTakenCalorieSum().compareTo(other.getTakenCalorieSum()) > 0);
    }

    public void showLog() {
    }
}

/*
 * Holds exercise-duration data for a span of days starting at startDate: per-day duration entries
 * plus the target-zone duration and resting heart rate. Each sum method feeds one per-day duration
 * field through the aggregation helper's converter and returns the helper's total, while
 * getExerciseDurationMax takes the largest per-day total of below, zone and above durations with
 * each part floored to a multiple of 60. lessen compares two instances by their unrounded below,
 * zone and above totals.
 */
package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.helper.CollectionAggregateHelper;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * GetDailyData < -- > Logic < -- > View のやり取り用 Entity<br>
 * モデル：運動用データ
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WEDataExerciseEntity extends WEDataEntity {

    /**
     * 開始日
     */
    private Long startDate = 0L;
    /**
     * 日数
     */
    private Long numberOfDays = 0L;
    /**
     * 日毎運動時間
     */
    private List<ExerciseDurationEntity> dailyDurations = new ArrayList<ExerciseDurationEntity>();
    /**
     * 目標ゾーン時間
     */
    private Long targetZoneDuration = 0L;
    /**
     * 安静時心拍数
     */
    private Long hrRest = 0L;

    /**
     * Overrides the base class, which returns 0, so the stored start date is reported instead.
     */
    @Override
    public Long getStartDate(){
        return this.startDate;
    }
    /**
     * Same for the day count, which the base class also reports as 0.
     */
    @Override
    public Long getNumberOfDays(){
        return this.numberOfDays;
    }

    /**
     * 日毎の目標ゾーン未満・目標ゾーン・目標ゾーン超えの合計(分未満切り捨て)の最大値を取得<br>
     * 値が存在しない場合は-1を返す
     * 
     * @return 日毎合計時間の最大値
     */
    public Long getExerciseDurationMax() {

        // Takes the helper's maximum over one value per day, computed by the converter below.
        Long sumMax = CollectionAggregateHelper.maxLongValue(this.dailyDurations,
                new CollectionAggregateHelper.ILongValueConverter<ExerciseDurationEntity>() {
                    @Override
                    public Long getLongValue(ExerciseDurationEntity dailyExerciseDuration) {

                        Long sum = 0L;

                        // Integer division then multiplication drops the remainder below a
                        // multiple of 60; e.g. above 125, below 59 and zone 600 add 120 + 0 + 600
                        // = 720.
                        sum += (dailyExerciseDuration.getDailyAboveDuration() / 60) * 60;
                        sum += (dailyExerciseDuration.getDailyBelowDuration() / 60) * 60;
                        sum += (dailyExerciseDuration.getDailyZoneDuration() / 60) * 60;

                        return sum;
                    }
                });

        // A null maximum from the helper turns into -1, giving callers a numeric sentinel.
        return (sumMax != null) ? sumMax : -1L;
    }

    /**
     * 最大心拍数超えのデータの集計時間を取得
     * 
     * @return 最大心拍数超え集計時間
     */
    public Long getMaximumSum() {
        // Adds up the maximum-heart-rate-exceeded durations of all days; the helper's result is
        // returned as is, with no -1 substitution as in the max method.
        Long sum = CollectionAggregateHelper.sumLongValue(this.dailyDurations,
                new CollectionAggregateHelper.ILongValueConverter<ExerciseDurationEntity>() {
                    @Override
                    public Long getLongValue(ExerciseDurationEntity dailyExerciseDuration) {
                        return dailyExerciseDuration.getDailyMaximumDuration();
                    }
                });
        return sum;
    }

    /**
     * 高強度運動領域のデータの集計時間を取得
     * 
     * @return 高強度運動領域集計時間
     */
    public Long getAnaerobicSum() {
        // Same summing pattern over the anaerobic field.
        Long sum = CollectionAggregateHelper.sumLongValue(this.dailyDurations,
                new CollectionAggregateHelper.ILongValueConverter<ExerciseDurationEntity>() {
                    @Override
                    public Long getLongValue(ExerciseDurationEntity dailyExerciseDuration) {
                        return dailyExerciseDuration.getDailyAnaerobicDuration();
                    }
                });
        return sum;
    }

    /**
     * 中強度運動領域のデータの集計時間を取得
     * 
     * @return 中強度運動領域集計時間
     */
    public Long getAerobicSum() {
        // Same pattern over the aerobic field.
        Long sum = CollectionAggregateHelper.sumLongValue(this.dailyDurations,
                new CollectionAggregateHelper.ILongValueConverter<ExerciseDurationEntity>() {
                    @Override
                    public Long getLongValue(ExerciseDurationEntity dailyExerciseDuration) {
                        return dailyExerciseDuration.getDailyAerobicDuration();
                    }
                });

        return sum;
    }

    /**
     * 中強度以上のADZデータの、目標と同じゾーンのデータを除いたものの集計時間を取得
     * 
     * @return 中強度以上のADZデータの、目標と同じゾーンのデータを除いた集計時間
     */
    public Long getAboveSum() {
        // Totals the above field without minute flooring; lessen adds this raw sum.
        Long sum = CollectionAggregateHelper.sumLongValue(this.dailyDurations,
                new CollectionAggregateHelper.ILongValueConverter<ExerciseDurationEntity>() {
                    @Override
                    public Long getLongValue(ExerciseDurationEntity dailyExerciseDuration) {
                        return dailyExerciseDuration.getDailyAboveDuration();
                    }
                });
        return sum;
    }

    /**
     * 目標ゾーンのデータの集計時間を取得
     * 
     * @return 目標ゾーンのデータの集計時間
     */
    public Long getZoneSum() {
        // Totals the zone field, also used unrounded by lessen.
        Long sum = CollectionAggregateHelper.sumLongValue(this.dailyDurations,
                new CollectionAggregateHelper.ILongValueConverter<ExerciseDurationEntity>() {
                    @Override
                    public Long getLongValue(ExerciseDurationEntity dailyExerciseDuration) {
                        return dailyExerciseDuration.getDailyZoneDuration();
                    }
                });
        return sum;
    }

    /**
     * 目標ゾーン未満のデータの集計時間を取得
     * 
     * @return 目標ゾーン未満のデータの集計時間
     */
    public Long getBelowSum() {
        // Totals the below field, the third term of lessen.
        Long sum = CollectionAggregateHelper.sumLongValue(this.dailyDurations,
                new CollectionAggregateHelper.ILongValueConverter<ExerciseDurationEntity>() {
                    @Override
                    public Long getLongValue(ExerciseDurationEntity dailyExerciseDuration) {
                        return dailyExerciseDuration.getDailyBelowDuration();
                    }
                });
        
        return sum;
    }

    /**
     * 運動時間データの大小比較を行う<br>
     * 目標ゾーン未満 + 目標ゾーン + 目標ゾーン超えの集計時間の合計の大小比較を行う
     * 
     * @param dailyData 比較データ
     * @return 大小比較結果(true = 降順)
     */
    public boolean lessen(WEDataExerciseEntity dailyData) {
        // Sums the raw values, not floored ones, so two instances can compare unequal here while
        // their floored totals match; e.g. 61 against 60 gives true though both floor to 60. Each
        // side reruns its three helper sums on every call.
        return Long.valueOf(this.getBelowSum() + this.getZoneSum() + this.getAboveSum()).compareTo(
                Long.valueOf(dailyData.getBelowSum() + dailyData.getZoneSum() + dailyData.getAboveSum())) > 0;
    }

    @Override
    public void showLog() {
    }
}

/*
 * Carries one day of step data between the daily-data loader, logic and view: a stored daily step
 * record, per-hour step entries and pulse plot points. The start date comes from the stored
 * record, the step maximum is computed over the hourly entries, pulse extremes are delegated to
 * the base class over the plot points, and lessen orders two days by their stored step totals.
 */
package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.entity.sqlite.WorkDailyStepEntity;
import com.epson.pulsenseview.helper.CollectionAggregateHelper;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * GetDailyData < -- > Logic < -- > View のやり取り用 Entity<br>
 * モデル：歩数日間データ(ロジック用)
 * 
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WEDataDailyStepEntity extends WEDataDailyEntity {

    /**
     * DB保存歩数日間データ<br>
     * 日毎集計のデータとして利用する
     */
    private WorkDailyStepEntity dailyStepEntity = new WorkDailyStepEntity();
    /**
     * 時毎の歩数データ
     */
    private List<StepEntity> hourlySteps = new ArrayList<StepEntity>();
    /**
     * グラフ描画用脈拍データ
     */
    private List<PlotPulseEntity> plotPulses = new ArrayList<PlotPulseEntity>();

    /**
     * 開始日を取得
     *
     * @return 開始日
     */
    @Override
    public Long getStartDate(){
        // Reads through to the stored record rather than a field of its own, so replacing
        // dailyStepEntity changes the reported start date.
        return this.dailyStepEntity.getStartDate();
    }

    /**
     * 歩数のMax取得<br>
     * 時毎の歩数データから集計し、値が存在しない場合は-1を返す
     * 
     * @return 歩数Maxの値
     */
    public Long getStepMax() {
        // The helper takes the maximum over one value per hourly entry, produced by the converter
        // below.
        Long stepMax = CollectionAggregateHelper.maxLongValue(this.hourlySteps,
                new CollectionAggregateHelper.ILongValueConverter<StepEntity>() {
                    @Override
                    public Long getLongValue(StepEntity hourlyStep) {
                        // Each hourly entry contributes only its step count.
                        return hourlyStep.getStep();
                    }
                });
        // A null maximum from the helper is replaced by -1, so callers test for that sentinel
        // rather than for null.
        return (stepMax != null) ? stepMax : -1L;
    }

    /**
     * 脈拍のMax取得<br>
     * plotPulseのデータを利用して集計する
     * 
     * @return 脈拍Maxの値
     */
    public Long getPulseMax() {
        return super.getPulseMax(this.plotPulses);
    }

    /**
     * 脈拍のMin取得<br>
     * plotPulseのデータを利用して集計する
     * 
     * @return 脈拍Minの値
     */
    public Long getPulseMin() {
        return super.getPulseMin(this.plotPulses);
    }

    /**
     * 歩数データの大小比較を行う<br>
     * dailyStep.getStepSum比較
     * 
     * @param dailyData 比較データ
     * @return 大小比較結果(true = 降順)
     */
    public boolean lessen(WEDataDailyStepEntity dailyData) {
        // Compares the stored step totals; e.g. totals 8000 against 5000 give compareTo 1 and so
        // true, while equal totals give false.
        return this.dailyStepEntity.getStepSum().compareTo(
                dailyData.dailyStepEntity.getStepSum()) > 0;
    }

    @Override
    public void showLog() {
    }

}

/*
 * Carries one day of stress data between the daily-data loader, logic and view: a stored daily
 * stress record, pulse plot points and event marker records for the graph. The start date is read
 * from the stored record, pulse extremes are delegated to the base class over the plot points, and
 * lessen compares elevated and relaxed durations.
 */
package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.entity.sqlite.WorkDailyStressEntity;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * GetDailyData < -- > Logic < -- > View のやり取り用 Entity<br>
 * モデル：ストレス用日間データ(ロジック用)
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WEDataDailyStressEntity extends WEDataDailyEntity {

	/**
	 * DB保存ストレス日間データ<br>
	 * 日毎集計のデータとして利用する
	 */
    private WorkDailyStressEntity dailyDataStress = new WorkDailyStressEntity();
    /**
     * グラフ描画用脈拍データ
     */
    private List<PlotPulseEntity> plotPulses = new ArrayList<PlotPulseEntity>();
    /**
     * グラフ描画用イベントマーカー座標データ
     */
    private List<WorkEventMarkerRecordEntity> eventMarkers = new ArrayList<WorkEventMarkerRecordEntity>();

	/**
	 * 開始日を取得.
	 * 
	 * @return 開始日時
	 */
	@Override
	public Long getStartDate() {
		// Delegates to the stored stress record, so the date follows whichever record is set.
		return this.dailyDataStress.getStartDate();
	}

	/**
	 * 脈拍のMax取得<br>
	 * plotPulseのデータを利用して集計する
	 * 
	 * @return 脈拍Maxの値
	 */
	public Long getPulseMax() {
		// Passes this day's plot points to the base-class aggregation; the event markers take no
		// part in it.
		return super.getPulseMax(this.plotPulses);
	}

	/**
	 * 脈拍のMin取得<br>
	 * plotPulseのデータを利用して集計する
	 * 
	 * @return 脈拍Minの値
	 */
	public Long getPulseMin() {
		// Same delegation as the maximum, over the same plot points.
		return super.getPulseMin(this.plotPulses);
	}

    @Override
    public void showLog() {
    }

	/**
	 * ストレスデータの大小比較を行う<br>
	 * 興奮状態、リラックス状態の大小比較を行う
	 * 
	 * @param dailyData 比較データ
	 * @return 大小比較結果(true = 降順)
	 */
	public boolean lessen(WEDataDailyStressEntity dailyData) {
		// 興奮、リラックスのどちらかが降順となっていれば true を返す
		return this.dailyDataStress.getElevatedDuration().compareTo(
				dailyData.dailyDataStress.getElevatedDuration()) > 0 |
				this.dailyDataStress.getRelaxedDuration().compareTo(
						dailyData.dailyDataStress.getRelaxedDuration()) > 0;
	}
}

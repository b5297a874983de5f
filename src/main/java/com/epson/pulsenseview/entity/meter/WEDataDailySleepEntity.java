package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.entity.sqlite.WorkDailySleepEntity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * GetDailyData < -- > Logic < -- > View のやり取り用 Entity<br>
 * モデル：睡眠用日間データ(ロジック用)
 * 
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WEDataDailySleepEntity extends WEDataDailyEntity {

	/**
	 * DB保存睡眠日間データ<br>
	 * 日毎集計のデータとして利用する
	 */
	private WorkDailySleepEntity dailyDataSleep = new WorkDailySleepEntity();
	/**
	 * グラフ描画用脈拍データ
	 */
	private List<PlotPulseEntity> plotPulses = new ArrayList<PlotPulseEntity>();

	/**
	 * 開始日を取得.
	 * 
	 * @return 開始日時
	 */
	@Override
	public Long getStartDate() {
		// The start date comes from the stored daily sleep record, so it follows whatever that
		// record holds.
		return this.dailyDataSleep.getStartDate();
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

    @Override
    public void showLog() {
    }

	/**
	 * 睡眠データの大小比較を行う<br>
	 * StillDuration + RestlessDuration の合計の大小比較を行う
	 * 
	 * @param dailyData 比較データ
	 * @return 大小比較結果(true = 降順)
	 */
	public boolean lessen(WEDataDailySleepEntity dailyData) {
		// True only when this day's still plus restless total is strictly greater than the
		// other's, so equal totals give false.
		return Long.valueOf(this.dailyDataSleep.getStillDuration()
				+ this.dailyDataSleep.getRestlessDuration()).compareTo(
				Long.valueOf(dailyData.dailyDataSleep.getStillDuration()
						+ dailyData.dailyDataSleep.getRestlessDuration())) > 0;
	}
}

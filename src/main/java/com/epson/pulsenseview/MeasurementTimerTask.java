/*
 * Runs every 4 seconds on the service's timer. Each run copies the shared heart rate, energy value
 * and update time under mLockObject and decides whether the reading is fresh or should count as
 * missing. It then writes a work-table row and broadcasts a meter entity. While measuring and
 * before stopDateTime, it also updates max, min, average and calories, reads all rows ordered by
 * time and broadcasts a graph entity; when not measuring, it resets those statistics instead.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateMeterEntity;
import com.epson.pulsenseview.entity.sqlite.WorkRtHeartRateEntity;
import com.epson.pulsenseview.helper.UnitConvertHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkRtHeartRateModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;
import java.util.List;
import java.util.TimerTask;

/**
 * 4秒毎の心拍数計測タスク.
 */
class MeasurementTimerTask extends TimerTask {

    /**
     * Service whose instance fields hold the timing state and statistics kept between runs.
     */
    private final DeviceDataManagerService deviceService;

    MeasurementTimerTask(DeviceDataManagerService service) {
        super();
        this.deviceService = service;
    }

    /*
     * (非 Javadoc)
     *
     * @see java.util.TimerTask#run()
     */
    @Override
    public void run() {

                    Long currentHeartRate;
                    Long currentEnergyExpended;
                    Date lastUpdateTime;
                    // The three values are copied together, so a notification arriving mid-run
                    // cannot pair one reading's heart rate with another's time.
                    synchronized (DeviceDataManagerService.mLockObject) {
                        currentHeartRate = DeviceDataManagerService.getCurrentHeartRate();
                        currentEnergyExpended = DeviceDataManagerService.getCurrentEnergyExpended();
                        lastUpdateTime = DeviceDataManagerService.getLastUpdateTime();
                    }

                    this.deviceService.currentTime = new Date();

                    // 値のデバッグ出力
                    LogUtils.f(LogUtils.m() + ":" + this.deviceService.currentTime
                            + ":" + this.deviceService.lastTime + ":HR="
                            + currentHeartRate + ":EE="
                            + currentEnergyExpended + ":LUT="
                            + lastUpdateTime);

                    if (this.deviceService.lastTime.getTime() > this.deviceService.currentTime.getTime()) {
                        // 時刻が過去に変更された場合
                        boolean timeChange = DeviceDataManagerService.beingMeasured;
                    }

                    // TimeChangeReceiver compares this value with the clock after a time change.
                    this.deviceService.lastTime = this.deviceService.currentTime;

                    // Milliseconds since the last tick that had a heart rate. It is null if no
                    // tick has had one, and null blocks the 20-second nullify below.
                    Long noDataMs = this.deviceService.mLastValidTime != null
                            ? this.deviceService.currentTime.getTime() - this.deviceService.mLastValidTime.getTime()
                            : null; // ずっとデータがなければ

                    // Incremented before the tests below, so the once-per-15 logs fire on ticks
                    // 15, 30 and so on.
                    DeviceDataManagerService.countForLog++;

                    // 4秒以内に受信した心拍数（平均計算用）
                    Long freshHeartRate;
                    // A reading 4000 ms old or more is not fresh. For example, an update at
                    // 10:00:00.0 seen at a tick at 10:00:04.0 gives 4000, so it is not fresh.
                    if (this.deviceService.currentTime.getTime() - lastUpdateTime.getTime() >= 4000) {
                        if (DeviceDataManagerService.countForLog % 15 == 0) { // ログを60秒に1回に制限する
                            LogUtils.f(LogUtils.m() + ":4秒以内のデータがない");
                        }
                        // 20秒間データなければ値なし(null)扱い
                        boolean needNullify = (this.deviceService.mLastValidTime != null && noDataMs > (10L * 2) *
                                1000L);
                        // Counted from the last valid arrival, so the meter keeps a stale value
                        // for up to 20 s. For example, data last valid at 0 s reaches 24000 >
                        // 20000 at the 24 s tick and becomes null; at 20 s, 20000 is not greater.
                        if (needNullify) {
                            currentHeartRate = null;
                        }
                        // Stale readings never enter the average, even while the meter still shows
                        // them.
                        freshHeartRate = null;
                    } else {
                        freshHeartRate = currentHeartRate;
                    }

                    if (null == currentHeartRate) {
                        // 心拍数なし/切断状態の場合のエラーログ
                        long noDataSec = (noDataMs == null ? 0L : noDataMs / 1000L);
                        LogUtils.f(LogUtils.m() + ":"
                                + String.format("No Data %s (> %d) sec from LastValidTime="
                                + this.deviceService.mLastValidTime,
                                (noDataMs == null ? "--" : String.valueOf(noDataSec)), (10L * 2)));

                    } else {
                        // Stores the reading's arrival time, not the tick time, so the 20-second
                        // count runs from when data last arrived.
                        this.deviceService.mLastValidTime = lastUpdateTime; // データあれば更新
                    }

                    synchronized (DeviceDataManagerService.mLockObject) {
                        // Writes back only if no notification arrived since the copy, comparing
                        // Date references. A nullified value therefore never overwrites a newer
                        // reading.
                        if (lastUpdateTime == DeviceDataManagerService.getLastUpdateTime()) {
                            DeviceDataManagerService.setCurrentHeartRate(currentHeartRate);
                        }
                    }

                    // A row stamped with the tick time is written on every tick, even when not
                    // measuring and even with a null heart rate.
                    WorkRtHeartRateEntity workRtHeartRateEntity = new WorkRtHeartRateEntity();
                    workRtHeartRateEntity.setTime(this.deviceService.currentTime.getTime());
                    workRtHeartRateEntity.setHeartRate(currentHeartRate);
                    workRtHeartRateEntity.setEnergyExpended(currentEnergyExpended);

                    Database db = Database.open(true);
                    WorkRtHeartRateModel.insertOrUpdateOne(db, workRtHeartRateEntity);

                    // The meter is broadcast on every tick, before the stop-time and measuring
                    // checks.
                    this.deviceService.rtHeartrateMeterEntity = new RtHeartrateMeterEntity();
                    this.deviceService.rtHeartrateMeterEntity.setRtHeartrate(currentHeartRate);
                    this.deviceService.sendBroadcast(this.deviceService.rtHeartrateMeterEntity);

                    // 計測停止
                    if (this.deviceService.stopDateTime != null && this.deviceService.stopDateTime.getTime() < new Date().getTime()) {
                        // Past stopDateTime the run ends here, leaving the statistics and end time
                        // untouched.
                        return;
                    }

                    if (DeviceDataManagerService.beingMeasured) {

                        // The end time moves by exactly one tick period, so clock changes do not
                        // affect it.
                        this.deviceService.rtHeartrateEndTime += (4 * 1000L);

                        this.deviceService.rtHeartrateGraphEntity = new RtHeartrateGraphEntity();

                        List<WorkRtHeartRateEntity> list = WorkRtHeartRateModel.selectMax(db, null);

                        // 最大値があればそれと比較して大きい方
                        if (currentHeartRate != null) {

                            // 最大値が未だ無い場合
                            if (this.deviceService.maxHeartrate == null) {
                                // Seeds max with this reading when max is null. After
                                // stopRtHeartrate max is 0, so this seed does not happen then.
                                this.deviceService.maxHeartrate = currentHeartRate;
                            }

                            if (list != null && list.size() > 0 &&
                                    list.get(0).getHeartRate() != null) {
                                // The table maximum replaces max only if it is higher and at least
                                // 28. For example, max 90 with a table max of 110 becomes 110; max
                                // 0 with a table max of 20 stays 0.
                                if (this.deviceService.maxHeartrate < list.get(0).getHeartRate()) {
                                    // 心拍数値がおかしい場合は対処
                                    if (list.get(0).getHeartRate() >= 28L) { // 正常値
                                        this.deviceService.maxHeartrate = list.get(0).getHeartRate();
                                    }
                                }
                            }
                        }

                        this.deviceService.rtHeartrateGraphEntity.setMaxHeartrate(this.deviceService.maxHeartrate);

                        list = WorkRtHeartRateModel.selectMin(db, null);

                        // 最小値があればそれと比較して小さい方（28未満は除外）
                        if (currentHeartRate != null) {

                            // 最小値が未だ無い場合
                            if (this.deviceService.minHeartrate == null) {
                                // Mirrors the max logic: the table minimum replaces min only if it
                                // is lower and at least 28, so stored 0 rows cannot lower it.
                                this.deviceService.minHeartrate = currentHeartRate;
                            }

                            if (list != null && list.size() > 0 &&
                                    list.get(0).getHeartRate() != null) {
                                if (this.deviceService.minHeartrate > list.get(0).getHeartRate()) {
                                    // 心拍数値がおかしい場合は対処
                                    if (list.get(0).getHeartRate() >= 28L) { // 正常値
                                        this.deviceService.minHeartrate = list.get(0).getHeartRate();
                                    }
                                }
                            }
                        }

                        this.deviceService.rtHeartrateGraphEntity.setMinHeartrate(this.deviceService.minHeartrate);

                        if (DeviceDataManagerService.countForLog % 15 == 0) { // ログを60秒に1回に制限する
                            LogUtils.f(LogUtils.m() + ":minHeartrate:" + this.deviceService.minHeartrate);
                        }

                        // The first fresh reading sets the average without changing count; later
                        // readings count only if at least 28. For example, avg 70, count 0 and
                        // fresh 80 give count 1 and (70×1+80)/2 = 75; then fresh 90 gives count 2
                        // and (75×2+90)/3 = 80.
                        if (freshHeartRate != null) {
                            if (this.deviceService.avgHeartrate == null) {
                                this.deviceService.avgHeartrate = (double) freshHeartRate;
                            } else {
                                // 平均計算に使うのは28以上だけ
                                if (freshHeartRate >= 28L) {
                                    Long countn = this.deviceService.count;
                                    this.deviceService.count += 1;
                                    // 今までの合計＋今回値／データ数（この記録より前のデータ数＋１）
                                    this.deviceService.avgHeartrate = (((this.deviceService.avgHeartrate * this.deviceService.count) + freshHeartRate) / (this.deviceService.count + 1));
                                }
                            }
                        }
                        // The average is broadcast truncated, so 75.9 is sent as 75.
                        this.deviceService.rtHeartrateGraphEntity.setAveHeartrate(this.deviceService.avgHeartrate != null ? this.deviceService.avgHeartrate.longValue() : null);

                        // Only values at or above lastEnergyExpended are shown; a lower or null
                        // value, as during a device reset, shows the last one. The value goes
                        // through UnitConvertHelper.kJ2Cal and is truncated to long.
                        if (currentEnergyExpended != null && currentEnergyExpended >= DeviceDataManagerService.lastEnergyExpended) {
                            this.deviceService.rtHeartrateGraphEntity.setCalorieOut((long) UnitConvertHelper.kJ2Cal(currentEnergyExpended));
                            DeviceDataManagerService.lastEnergyExpended = currentEnergyExpended;
                        } else {
                            this.deviceService.rtHeartrateGraphEntity.setCalorieOut((long) UnitConvertHelper.kJ2Cal(DeviceDataManagerService.lastEnergyExpended));
                        }

                        // The graph carries every stored row ordered by time, so each broadcast
                        // grows with the length of the measurement.
                        this.deviceService.rtHeartrateGraphEntity.setHeartrateList(WorkRtHeartRateModel.select(db, "ORDER BY time"));

                        this.deviceService.sendBroadcast(this.deviceService.rtHeartrateGraphEntity);

                    } else {

                        // When not measuring, the statistics are reset on every tick, with max set
                        // to 0 as in stopRtHeartrate.
                        this.deviceService.maxHeartrate = 0L;
                        this.deviceService.minHeartrate = null;
                        this.deviceService.avgHeartrate = null;
                        this.deviceService.count = 0L;

                    }

        }
}

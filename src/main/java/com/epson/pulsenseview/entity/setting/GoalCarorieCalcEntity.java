package com.epson.pulsenseview.entity.setting;

/**
 * カロリー算出時に必要となる設定値を保持するクラスです。
 */
public class GoalCarorieCalcEntity {
    private long dailyCarorieOutMin = 0;
    private long dailyCarorieOutMax = 0;
    private long dailyCarorieInMin = 0;
    private long dailyCarorieInMax = 0;
    private long zoneDurationMax = 0;
    /**
     * The diff fields are computed only in the constructor and the setters below, so change min
     * and max through the setters.
     */
    private long dailyCarorieOutDiff = 0;
    private long dailyCarorieInDiff = 0;

    public GoalCarorieCalcEntity() {
        this.dailyCarorieOutMin = 0;
        this.dailyCarorieOutMax = 4000;
        this.dailyCarorieInMin = 0;
        this.dailyCarorieInMax = 4000;
        this.zoneDurationMax = 120;
        this.dailyCarorieOutDiff = (this.dailyCarorieOutMax - this.dailyCarorieOutMin);
        this.dailyCarorieInDiff = (this.dailyCarorieInMax - this.dailyCarorieInMin);
    }

    /**
     * 一日の消費カロリーの最小・最大を設定します。
     * @param min 1日の消費カロリー最小値
     * @param max 1日の消費カロリー最大値
     */
    public void setDailyCarorieOut(long min, long max) {
        this.dailyCarorieOutMin = min;
        this.dailyCarorieOutMax = max;
        this.dailyCarorieOutDiff = (this.dailyCarorieOutMax - this.dailyCarorieOutMin);
    }

    /**
     * 一日の摂取カロリーの最小・最大を設定します。
     * @param min 1日の摂取カロリー最小値
     * @param max 1日の摂取カロリー最大値
     */
    public void setDailyCarorieIn(long min, long max) {
        this.dailyCarorieInMin = min;
        this.dailyCarorieInMax = max;
        this.dailyCarorieInDiff = (this.dailyCarorieInMax - this.dailyCarorieInMin);
    }

    /**
     * 一日のゾーン運動時間の最大値を設定します。
     * @param max 1日の最大ゾーン運動時間
     */
    public void setZoneDurationMax(long max) {
        this.zoneDurationMax = max;
    }

    /**
     * 指定したゾーン運動時間から1日の消費カロリーを算出して返却します。
     * @param today 1日のゾーン運動時間
     * @return 算出された1日の消費カロリー（最大値が0以下の場合は-1）
     */
    public long getDailyCarorieOut(long today) {
        // A zero divisor would make the ratio infinite or NaN, so -1 is returned before it is
        // computed.
        if (zoneDurationMax <= 0) {
            return -1;
        }
        // Min 1000, max 3000, zone max 120 and today 60 give a ratio of 0.5 and a result of 2000.
        // The ratio is not clamped.
        return  Math.round(
                Math.round(dailyCarorieOutDiff * getZoneDuratFraction(today)) + dailyCarorieOutMin);
    }

    /**
     * 指定したゾーン運動時間から1日の摂取カロリーを算出して返却します。
     * @param today 1日のゾーン運動時間
     * @return 算出された1日の摂取カロリー（最大値が0以下の場合は-1）
     */
    public long getDailyCarorieIn(long today) {
        if (zoneDurationMax <= 0) {
            return -1;
        }
        // This uses the same formula as the consumed value, applied to the intake range.
        return  Math.round(
                Math.round(dailyCarorieInDiff * getZoneDuratFraction(today)) + dailyCarorieInMin);
    }

    /**
     * 設定した1日のゾーン運動時間の最大値を返却します。
     * @return 1日のゾーン運動時間の最大分数
     */
    public long getZoneDurationMax() {
        return this.zoneDurationMax;
    }

    /**
     * 指定したゾーン運動時間から比率を算出して返却します。
     * @param today 1日のゾーン運動時間（分）
     * @return 最大値に対するゾーン運動時間の比率
     */
    private double getZoneDuratFraction(long today) {
        // The cast keeps 30 / 120 as 0.25, where integer division would give 0.
        return (double)today / zoneDurationMax;
    }

}

package com.epson.pulsenseview.entity.meter;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

/**
 * GetDailyData < -- > Logic < -- > View のやり取り用 Entity<br>
 * モデル：全データの基底
 * 
 */
@EqualsAndHashCode
public class WEDataEntity implements Serializable {

    /**
     * 開始日を取得.
     * 
     * @return 開始日時
     */
    public Long getStartDate() {
        // Default for types with no date. Subclasses that hold a date override this.
        return 0L;
    }

    /**
     * 日数を取得.
     * 
     * @return 日数
     */
    public Long getNumberOfDays() {
        // Default day count is 0. WEDataExerciseEntity overrides it to return its stored
        // numberOfDays.
        return 0L;
    }

    public void showLog() {

    }

}

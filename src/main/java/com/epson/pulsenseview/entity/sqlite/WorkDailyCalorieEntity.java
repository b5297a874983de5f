/*
 * Holds one day's calorie figures: a start date, burn and taken targets, and resting and active
 * sums, with an _id and timestamps. Class-level Lombok annotations give every field, _id included,
 * a getter and setter, and every field starts at 0L. equals, hashCode and toString use only the
 * five value fields, read through their getters in the same order.
 */
package com.epson.pulsenseview.entity.sqlite;

import lombok.Getter;
import lombok.Setter;

/**
 * 1日ごとの目標消費／摂取カロリーを計算したデータを管理するテーブルのエンティティ
 */
@Getter
@Setter
public class WorkDailyCalorieEntity {

    // ID
    private Long _id = 0L;

    // 1日の開始日時
    private Long startDate = 0L;

    // 目標消費カロリー
    private Long targetBurnCalorie = 0L;

    // 目標摂取カロリー
    private Long targetTakenCalorie = 0L;

    // 安静の総消費カロリー
    private Long restingCalorieSum = 0L;

    // 運動の総消費カロリー
    private Long activeCalorieSum = 0L;

    // データ作成時間
    private Long createdAt = 0L;

    // データ更新時間
    private Long updatedAt = 0L;

    /**
     * Called on the other object in equals, so a subclass narrowing this to its own type refuses
     * equality with a plain instance in either direction.
     */
    public boolean canEqual(Object o) {
        return o instanceof WorkDailyCalorieEntity;
    }

    // _id, createdAt and updatedAt are not part of equality
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WorkDailyCalorieEntity)) {
            return false;
        }
        WorkDailyCalorieEntity other = (WorkDailyCalorieEntity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Null-safe value comparison: two entities with the same startDate and the same four
        // figures are equal even if saved under different _id values.
        return same(getStartDate(), other.getStartDate())
                && same(getTargetBurnCalorie(), other.getTargetBurnCalorie())
                && same(getTargetTakenCalorie(), other.getTargetTakenCalorie())
                && same(getRestingCalorieSum(), other.getRestingCalorieSum())
                && same(getActiveCalorieSum(), other.getActiveCalorieSum());
    }

    private static boolean same(Long a, Long b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hash(Long value) {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Folds the fields in the same order as equals; with all five at 0 the result is 31 to the
        // fifth, 28629151.
        result = result * 31 + hash(getStartDate());
        result = result * 31 + hash(getTargetBurnCalorie());
        result = result * 31 + hash(getTargetTakenCalorie());
        result = result * 31 + hash(getRestingCalorieSum());
        result = result * 31 + hash(getActiveCalorieSum());
        return result;
    }

    @Override
    public String toString() {
        return "WorkDailyCalorieEntity(startDate=" + getStartDate() + ", targetBurnCalorie=" + getTargetBurnCalorie()
                + ", targetTakenCalorie=" + getTargetTakenCalorie() + ", restingCalorieSum=" + getRestingCalorieSum()
                + ", activeCalorieSum=" + getActiveCalorieSum() + ")";
    }
}

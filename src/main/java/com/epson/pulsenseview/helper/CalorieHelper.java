package com.epson.pulsenseview.helper;

import android.util.LongSparseArray;

import com.epson.pulsenseview.utility.LogUtils;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * カロリーに関するヘルパークラス
 */
public class CalorieHelper {

    // 標準代謝量(Harris-Benedict式)用定数 start
    static final Double HARRIS_BENEDICT_FORMULUA_MALE_K1 = 13.75d, HARRIS_BENEDICT_FORMULUA_MALE_K2 = 66.47d,
                        HARRIS_BENEDICT_FORMULUA_MALE_K3 = 5.0d, HARRIS_BENEDICT_FORMULUA_MALE_K4 = 6.76d;
    /**
     * Like the male set above, K1 multiplies weight in kg, K2 is added as is, K3 multiplies height
     * in cm and K4 multiplies age and is subtracted.
     */
    static final Double HARRIS_BENEDICT_FORMULUA_FEMALE_K1 = 9.56d, HARRIS_BENEDICT_FORMULUA_FEMALE_K2 = 665.1d,
                        HARRIS_BENEDICT_FORMULUA_FEMALE_K3 = 1.85d, HARRIS_BENEDICT_FORMULUA_FEMALE_K4 = 4.68d;
    // 標準代謝量(Harris-Benedict式)用定数 end

    // 基礎代謝量から安静時推定エネルギー消費量への換算係数
    private static final double HARRIS_BENEDICT_FORMULA_COEFFICIENT = 1.130298273155416d;

    /**
     * 推奨活動レベル係数(低強度)
     */
    static final Double ACTIVITY_LEVEL_FACTOR_LOW = 1.5D;
    /**
     * 推奨活動レベル係数(中強度)
     */
    static final Double ACTIVITY_LEVEL_FACTOR_MIDDLE = 1.75D;
    /**
     * 推奨活動レベル係数(高強度)
     */
    static final Double ACTIVITY_LEVEL_FACTOR_HIGH = 2.0D;

    /**
     * 推奨活動レベル(低強度)
     */
    static final Long ACTIVITY_LEVEL_LEVEL_LOW = 1L;
    /**
     * 推奨活動レベル(中強度)
     */
    static final Long ACTIVITY_LEVEL_LEVEL_MIDDLE = 3L;
    /**
     * 推奨活動レベル(高強度)
     */
    static final Long ACTIVITY_LEVEL_LEVEL_HIGH = 4L;

    /**
     * 全推奨活動レベル・活動係数
     */
    private static final LongSparseArray<Double> ACTIVITY_LEVEL_FACTOR_TABLE;
    static {
        // Keys are the server levels 1, 3 and 4 only; any other key, such as 2, is missing here
        // and callers fall back to the low factor.
        ACTIVITY_LEVEL_FACTOR_TABLE = new LongSparseArray<Double>(){{
            put(ACTIVITY_LEVEL_LEVEL_LOW, ACTIVITY_LEVEL_FACTOR_LOW);
            put(ACTIVITY_LEVEL_LEVEL_MIDDLE, ACTIVITY_LEVEL_FACTOR_MIDDLE);
            put(ACTIVITY_LEVEL_LEVEL_HIGH, ACTIVITY_LEVEL_FACTOR_HIGH);
        }};
    }

    /**
     * 活動レベルから推奨活動レベル係数へ変換する(見つからない場合は低強度を返す)
     * @param activityLevel 活動レベル
     * @return 活動レベル係数
     */
    public static final Double toActivityLevelFactor(final int activityLevel) {
        Double activityLevelFactor = ACTIVITY_LEVEL_FACTOR_TABLE.get(activityLevel);
        return activityLevelFactor != null ? activityLevelFactor : ACTIVITY_LEVEL_FACTOR_TABLE.get(ACTIVITY_LEVEL_LEVEL_LOW);
    }

    /**
     * 活動レベルから推奨活動レベル係数へ変換する(見つからない場合は低強度を返す)
     * 係数を100倍した整数値と判断する場合に使用。
     * @param activityLevel 活動レベル
     * @return 活動レベル係数
     */
    public static final int toActivityLevelFactorInIntMultipliedBy100(final int activityLevel) {
        // Gives 150, 175 or 200, the same numbers as the device levels at the bottom of this
        // class; the factors are exact in binary, so the cast drops nothing.
        return (int)(toActivityLevelFactor(activityLevel) * 100.0D);
    }

    /**
     * デバイスから取得した活動レベルをサーバ仕様の活動レベルへ変換する
     * ※見つからない場合は低活動を返す
     * @param deviceLevel デバイスレベル
     * @return サーバ仕様のレベル
     */
    public static long convertActivityLevelDeviceToServer(final int deviceLevel){
        // The case labels are compile-time constants declared further down, so where they sit in
        // the file does not matter.
        switch (deviceLevel) {
            case GET_DEVICE_ACTIVITY_LEVEL_1:
                return ACTIVITY_LEVEL_LEVEL_LOW;
            case GET_DEVICE_ACTIVITY_LEVEL_3:
                return ACTIVITY_LEVEL_LEVEL_MIDDLE;
            case GET_DEVICE_ACTIVITY_LEVEL_4:
                return ACTIVITY_LEVEL_LEVEL_HIGH;
        }

        return ACTIVITY_LEVEL_LEVEL_LOW;
    }

    /**
     * 安静時推定エネルギー消費量を取得する
     * Harris-Benedict式
     * @param gender 性別 1: 男性 or 2: 女性
     * @param strDateOrBirth 生年月日
     * @param strHeight 身長 (単位:cm)
     * @param strWeight 体重 (単位:kg)
     * @return 安静時推定エネルギー消費量(単位:kcal)
     */
    public static Double getRestingCalorie(final String gender , final String strDateOrBirth , final String strHeight , final String strWeight ){
        // Worked example: a basal value of 1539 times this coefficient gives about 1739.53 kcal;
        // this result is not rounded again.
        return calcurateBasDateorie( gender, strDateOrBirth, strHeight, strWeight).multiply(new BigDecimal(HARRIS_BENEDICT_FORMULA_COEFFICIENT)).doubleValue();
    }

    /**
     * 目標エネルギー消費量を取得する
     * 推定エネルギー必要量(Dietary Reference Intakes)で計算する
     * @param gender 性別 1: 男性 or 2: 女性
     * @param strDateOrBirth 生年月日
     * @param strHeight 身長 (単位:cm)
     * @param strWeight 体重 (単位:kg)
     * @param activityLevel 活動レベル(1 低強度 / 3 中強度 / 4 高強度)
     * @return 推定エネルギー必要量 (単位:kcal)
     */
    public static Double getTargetCalorieIn(final String gender , final String strDateOrBirth , final String strHeight , final String strWeight , final Long activityLevel ){
        /* 全男女共通で以下の計算式となる
         *  推定エネルギー必要量(DRIs) = 安静時消費エネルギー(REE) × 活動係数
         */

        LogUtils.d(LogUtils.m() + "activityLevel = " + activityLevel);
        /* NOTE 取得した活動レベルに従って、推定エネルギー必要量を計算しますが、
         *      想定外の値が渡された場合には低強度の値で計算します。
         */
        Double activityLevelAdjust = ACTIVITY_LEVEL_FACTOR_TABLE.get(activityLevel);
        if (activityLevelAdjust == null) {
            activityLevelAdjust = ACTIVITY_LEVEL_FACTOR_LOW;
        }

        // The factor multiplies the already rounded basal value; for 1539 at the middle level 1.75
        // this gives 2693.25.
        return calcurateBasDateorie( gender, strDateOrBirth, strHeight, strWeight).multiply(new BigDecimal(activityLevelAdjust.doubleValue())).doubleValue();
    }

    /**
     * 基礎代謝量を計算する
     * Harris-Benedict式
     * @param gender 性別 1: 男性 or 2: 女性
     * @param strDateOrBirth 生年月日
     * @param strHeight 身長 (単位:cm)
     * @param strWeight 体重 (単位:kg)
     * @return 基礎代謝量
     */
    private static BigDecimal calcurateBasDateorie(final String gender , final String strDateOrBirth , final String strHeight , final String strWeight ) {

        //現在の日付
        Calendar cal_today = Calendar.getInstance();
        //誕生日の日付
        Calendar cal_birth = Calendar.getInstance();
        // cal_today keeps the current time of day, so the after() check below also weighs the time
        // part of the parsed birth date.
        cal_birth.setTime(DateTimeConvertHelper.getDateFromOriginalFormat(strDateOrBirth));
        //年齢の引き算(誕生日を過ぎていなければ、-1)
        int age = cal_today.get(Calendar.YEAR) - cal_birth.get(Calendar.YEAR);
        // Moving today into the birth year lets after() tell whether this year's birthday is still
        // ahead.
        cal_today.set(Calendar.YEAR, cal_birth.get(Calendar.YEAR));
        if (cal_birth.after(cal_today)) {
            age --;
        }

        // 1: 男性 or 2: 女性
        BigDecimal bas_value;
        // Any value other than "1" takes the female branch, and a null gender throws
        // NullPointerException. Height and weight must parse as BigDecimal or
        // NumberFormatException is thrown.
        if(gender.equals("1")){
            //男性の場合
            bas_value = new BigDecimal(HARRIS_BENEDICT_FORMULUA_MALE_K1).multiply(new BigDecimal(strWeight)).add(new BigDecimal(HARRIS_BENEDICT_FORMULUA_MALE_K2)).add(new BigDecimal(HARRIS_BENEDICT_FORMULUA_MALE_K3).multiply(new BigDecimal(strHeight))).subtract(new BigDecimal(HARRIS_BENEDICT_FORMULUA_MALE_K4).multiply(new BigDecimal(age)));
        } else {
            //女性の場合
            bas_value = new BigDecimal(HARRIS_BENEDICT_FORMULUA_FEMALE_K1).multiply(new BigDecimal(strWeight)).add(new BigDecimal(HARRIS_BENEDICT_FORMULUA_FEMALE_K2)).add(new BigDecimal(HARRIS_BENEDICT_FORMULUA_FEMALE_K3).multiply(new BigDecimal(strHeight))).subtract(new BigDecimal(HARRIS_BENEDICT_FORMULUA_FEMALE_K4).multiply(new BigDecimal(age)));
        }
        // Example: male, 60 kg, 170 cm, age 30 gives 825 + 66.47 + 850 - 202.8 = 1538.67, rounded
        // half up to 1539.
        return bas_value.setScale(0, BigDecimal.ROUND_HALF_UP);
    }

    // デバイスからの活動レベルの定義 start
    /**
     * 活動レベル：低活動
     * 低強度とセットで利用している。
     */
    private static final int GET_DEVICE_ACTIVITY_LEVEL_1 = 150;
    /**
     * 活動レベル：中活動
     * 中強度とセットで利用している。
     */
    private static final int GET_DEVICE_ACTIVITY_LEVEL_3 = 175;
    /**
     * 活動レベル：高活動
     * 高強度とセットで利用している。
     */
    private static final int GET_DEVICE_ACTIVITY_LEVEL_4 = 200;
    // デバイスからの活動レベルの定義 end
}

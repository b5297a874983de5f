package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.global.Global;

public class UnitConvertHelper {

    /**
     * dpをピクセルに変換する
     *
     * @return ピクセル
     */
    public static final Integer dp2Pix(int dp) {
        // Needs Global's context to be set. At density 2.0, 10 dp becomes 20 px, rounded to the
        // nearest pixel.
        Integer ret = Math.round(Global.getContext().getResources().getDisplayMetrics().density * dp);
        return ret;
    }

    /**
     * cmをkmに変換する
     *
     * @param cmValue
     * @return km
     */
    public static final float cm2km(float cmValue) {
        // Rounds to one decimal: 123456 cm is 1.23456 km, times 10 is 12.3456, which rounds to 12,
        // giving 1.2.
        float ret = (float) Math.round((cmValue / 100000) * 10) / 10;

        return ret;
    }

    /**
     * cmをinに変換する
     *
     * @param cmValue
     * @return in
     */
    public static final float cm2in(float cmValue) {
        float ret = (float) Math.round((cmValue / 2.54f) * 10) / 10;

        return ret;
    }

    /**
     * inをcmに変換する
     *
     * @param inValue
     * @return cm
     */
    public static final float in2cm(float inValue) {
        float ret = (float) Math.round((inValue * 2.54f) * 10) / 10;

        return ret;
    }

    /**
     * cmをmileに変換する
     *
     * @param cmValue
     * @return mile
     */
    public static final float cm2mile(float cmValue) {
        float ret = (float) Math.round((float) ((cmValue / 100000.0f) * 0.621) * 10) / 10;

        return ret;
    }

    /**
     * kgをlbに変換する
     *
     * @param kgValue
     * @return lb
     */
    public static final float kg2lb(float kgValue) {
        float ret = (float) Math.round((float) (kgValue / 0.453) * 10) / 10;

        return ret;
    }

    /**
     * lbをkgに変換する
     *
     * @param lbValue
     * @return kg
     */
    public static final float lb2kg(float lbValue) {
        // Unlike the other conversions this keeps two decimals, e.g. 150 lb gives 67.95 kg.
        float ret = (float) Math.round((float) (lbValue * 0.453) * 100) / 100;

        return ret;
    }

    /**
     * kjをカロリーに変換する
     *
     * @param kjValue
     * @return cal
     */
    public static final float kJ2Cal(float kjValue) {
        // No rounding here; the caller gets the full float quotient.
        float ret = kjValue / 4.184f;

        return ret;
    }

}

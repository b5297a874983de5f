/*
 * Converts the four LED modes between their constants, their ordinals and the digit strings "0" to
 * "3". getString and getLED are inverses of each other.
 */
package com.epson.pulsenseview.ble.constant;

import com.epson.pulsenseview.exception.BadLogicException;

public enum LED {
    OFF, TAP, BLINK, LIGHT;

    /**
     * val must be 0 to 3. Any other index throws ArrayIndexOutOfBoundsException.
     */
    public static LED order(int val){
        return values()[val];
    }

    public static String getString(LED led){

        String s = null;
        switch (led) {
            case OFF:
                s = "0";
                break;
            case TAP:
                s = "1";
                break;
            case BLINK:
                s = "2";
                break;
            case LIGHT:
                s = "3";
                break;

        }

        return s;
    }

    /**
     * The match is exact, so any other string, such as "" or " 1", throws BadLogicException.
     */
    public static LED getLED(String s){

        if (s.equals("0")) {
            return LED.OFF;
        }else if (s.equals("1")) {
            return LED.TAP;
        }else if (s.equals("2")) {
            return LED.BLINK;
        }else if (s.equals("3")) {
            return LED.LIGHT;
        }else {
            throw new BadLogicException("PreferencesUtils.getString(\"device_led\")でとってきた値がおかしい:" + s);
        }
    }



}

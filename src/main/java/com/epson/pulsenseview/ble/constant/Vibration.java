/*
 * Encodes a set of vibration triggers as a bit mask, with bit n set for the constant whose ordinal
 * is n, and decodes a mask back into a set. It also renders the mask as an eight-digit binary
 * string.
 */
package com.epson.pulsenseview.ble.constant;

import com.epson.pulsenseview.utility.LogUtils;

import java.util.EnumSet;

public enum Vibration {
    ZONE_UPPER, ZONE_LOWER, NOTIFICATION, RESERVED_3, RESERVED_4, ALARM, WARN_AND_ERROR, RESERVED_7;

    public static Vibration order(int val) {
        return values()[val];
    }

    /**
     * Ordinals run from 0 to 7, so the int shift stays in range and the result fits in one byte.
     */
    public static long makeBitFlags(EnumSet<Vibration> set){

        Vibration[] vibrations = Vibration.values();
        long flags = 0;
        for(Vibration  vibration: vibrations){
            if(set.contains(vibration)){
                flags = flags | (1 << vibration.ordinal());
            }
        }

        return flags;
    }

    public static EnumSet<Vibration> makeEnumSet(long flags){

        EnumSet<Vibration> ret = EnumSet.noneOf(Vibration.class);


        Vibration[] vibrations = Vibration.values();
        for(Vibration  vibration: vibrations){
            LogUtils.d(LogUtils.m() + ":" + vibration.ordinal() + ":" + vibration.name());
            if((flags & (1 << vibration.ordinal())) != 0){
                ret.add(vibration);
            }
        }

        return ret;
    }

    /**
     * Left-pads the binary form to eight digits, so the leftmost digit is RESERVED_7. For example,
     * {NOTIFICATION, ALARM} gives flags 36, binary "100100", padded to "00100100".
     */
    public static String makeString(EnumSet<Vibration> set){
        long flags = makeBitFlags(set);
        String vibrationString = Long.toBinaryString(flags);

        StringBuffer buffer = new StringBuffer();

        for(int i =0; i < (8 - vibrationString.length()); i++){
            buffer.append("0");
        }

        return buffer.append(vibrationString).toString();
    }

    @Override
    public final String toString() {
        return "Vibration()";
    }
}

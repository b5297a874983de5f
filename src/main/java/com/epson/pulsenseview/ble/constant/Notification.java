/*
 * Converts between a set of notification kinds and the int bit mask exchanged with the device.
 */
package com.epson.pulsenseview.ble.constant;

import java.util.EnumSet;

// 機器に通知する項目 (ビット 0x1 電話, 0x2 メール, 0x4 スケジュール, 0x8 アプリ)
public enum Notification {
    PHONE(0x0001), MAIL(0x0002), SCHEDULE(0x0004), APP(0x0008);

    private final int bit;

    Notification(int bit) {
        this.bit = bit;
    }

    /**
     * ORs the bit of each member: {PHONE, APP} gives 0x1 | 0x8 = 0x9, and an empty set gives 0.
     */
    public static int makeBitFlags(EnumSet<Notification> set) {
        int bits = 0;
        for (Notification n : set) {
            bits |= n.bit;
        }
        return bits;
    }

    /**
     * Bits that belong to no constant are ignored, so 0x19 yields {PHONE, APP}.
     */
    public static EnumSet<Notification> makeEnumSet(int bits) {
        EnumSet<Notification> set = EnumSet.noneOf(Notification.class);
        for (Notification n : values()) {
            if ((bits & n.bit) != 0) {
                set.add(n);
            }
        }
        return set;
    }
}

/*
 * Pairs a NotificationName with a payload typed Object, so what the payload holds depends on the
 * name.
 */
package com.epson.pulsenseview.ble.entity;

import com.epson.pulsenseview.ble.constant.NotificationName;

public class NotificationEntity {
    private final NotificationName name;
    private final Object data;

    public NotificationEntity(NotificationName name, Object data) {
        this.name = name;
        this.data = data;
    }

    public NotificationName getName() {
        return name;
    }

    public Object getData() {
        return data;
    }
}

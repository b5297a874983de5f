/*
 * Event names that NotificationEntity pairs with a payload.
 */
package com.epson.pulsenseview.ble.constant;

// BleManager が通知するイベント名
public enum NotificationName {
    BleNotification_Disconnect,
    BleNotification_SummaryReady,
    BleNotification_HeartRate,
}

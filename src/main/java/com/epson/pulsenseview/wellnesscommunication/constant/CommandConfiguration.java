/*
 * Four value-less settings: two speed modes and a mutex lock/unlock pair.
 */
package com.epson.pulsenseview.wellnesscommunication.constant;

// コントロールポイントに書き込むコマンド設定
public enum CommandConfiguration
{
    SPEED_MODE_HIGH_SPEED,
    SPEED_MODE_CONTINUE_HIGH_SPEED,
    MUTEX_LOCK,
    MUTEX_UNLOCK,
}

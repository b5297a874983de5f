package com.epson.pulsenseview.wellnesscommunication.constant;

// 通信設定
public class Configuration
{
    // 1 回の Bluetooth 操作を待つ時間 (ミリ秒)
    private long timeoutInterval = 10000;

    public long getTimeoutInterval()
    {
        return timeoutInterval;
    }
}

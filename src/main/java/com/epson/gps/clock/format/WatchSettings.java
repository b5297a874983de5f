/*
 * Holds the watch-setting fields shared by every settings packet type, plus two factories. One
 * picks a subclass from a packet type; the other picks a packet type from a model. The constructor
 * starts the enum-like fields at UNSET or UNKNOWN and the numeric ones at 0. The four setters
 * store their argument unchecked and return true. Subclasses such as StandardWatchSettings
 * override the setters to range-check input and store sentinels, then report rejection by
 * returning false.
 */
package com.epson.gps.clock.format;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

public abstract class WatchSettings extends Packet<WatchSettings> {

    // 表示モード
    public int displayFormat;

    // 時計形式 (12時間 / 24時間)
    public ClockFormat hourFormat;

    // 更新周期
    public int updateInterval;

    // 距離の単位
    public int distanceUnit;

    // タイムゾーン (基準時からの乖離時分)
    public int timeZoneOffset;

    // 通知音
    public int soundMode;

    // バイブレーション
    public int vibration;

    // データ表示
    public int dataDisplay;

    // 内蔵スピーカーからの警告音
    public int alertMode;

    // 液晶の明るさ
    public int brightness;

    // 液晶のコントラスト
    public int contrast;

    // オートライト
    public int autoLight;

    // GPS センサーモード
    public int gpsMode;

    // GPS センサーモードの切り替え
    public int sensorMode;

    // サンプリングレート
    public int sampleCount;

    // ログモード
    public int logMode;

    public WatchSettings(int packetType) {
        // The packet type is passed straight to Packet. Subclasses fix it, for example 10240.
        super(packetType);

        displayFormat = Mode.UNSET;
        hourFormat = ClockFormat.UNKNOWN;
        updateInterval = Interval.UNSET;
        distanceUnit = Option.UNSET;
        timeZoneOffset = 0;
        soundMode = Level.UNSET;
        vibration = Filter.UNSET;
        dataDisplay = Enable.UNSET;
        alertMode = Source.UNSET;
        brightness = 0;
        contrast = 0;
        autoLight = State.UNSET;
        gpsMode = Switch2.UNSET;
        sensorMode = Status2.UNSET;
        sampleCount = 0;
        logMode = Range.UNSET;
    }

    /**
     * Unlisted packet types return null, so callers must check the result.
     */
    public static final WatchSettings create(int packetType) {
        WatchSettings packet = null;

        switch (packetType) {
            case 10240:
                packet = new StandardWatchSettings();
                break;

            case 10241:
                packet = new BasicSettingsPacket();
                break;

            case 10242:
                packet = new ExtendedSettingsPacket();
                break;

            default:
                break;
        }

        return packet;
    }

    /**
     * Models not listed return 0. Because create has no case for 0, create(typeForModel(model))
     * yields null for those models.
     */
    public static final int typeForModel(Model model) {
        int packetType = 0;

        switch (model) {
            case MODEL_A430:
            case MODEL_A420:
            case MODEL_A410:
            case MODEL_A440:
                packetType = 10240;
                break;

            case MODEL_A401:
                packetType = 10241;
                break;

            case MODEL_A660:
                packetType = 10242;
                break;

            default:
                break;
        }

        return packetType;
    }

    /**
     * This returns false unless a subclass overrides it, as StandardWatchSettings does.
     */
    public boolean isConfigurable() {
        return false;
    }

    /**
     * The base setters accept any value and always return true.
     */
    public boolean setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;

        return true;
    }

    public boolean setAlertMode(int alertMode) {
        this.alertMode = alertMode;

        return true;
    }

    public boolean setBrightness(int brightness) {
        this.brightness = brightness;

        return true;
    }

    public boolean setContrast(int contrast) {
        this.contrast = contrast;

        return true;
    }

}

package com.epson.gps.a.d.packet;

import com.epson.gps.data.Packet;
import com.epson.gps.data.SettingKey;

/**
 * DeviceSetting パケット
 */
public abstract class DeviceSetting extends Packet<DeviceSetting> {

    //------------------------------------------
    // フィールド
    //------------------------------------------
    private int interval;
    public int mode;
    public int rate;
    private int offset;
    
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        // Builds a fresh object through copy(), not Object.clone, so its subclass follows the
        // model number.
        return copy();
    }
    
    //------------------------------------------
    // コンストラクタ
    //------------------------------------------
    /**
     * コンストラクタ
     * @param model 本クラスにより扱うデバイスのモデル番号
     * (e.g. 28992, 28993)
     */
    public DeviceSetting(int model) {
        super(model);
        // The numbers start at 0 and mode at INVALID, so DeviceSetting28992.toBytes returns null
        // until mode is set to ZERO or ONE.
        this.interval = 0;
        this.rate = 0;
        this.mode = SettingMode.INVALID;
        this.offset = 0;
    }

    /**
     * ファクトリメソッド
     * @param model モデル番号
     * @return 種類別のサブクラスクラスオブジェクト
     */
    public static final DeviceSetting create(int model) {
        // Returns null for any model other than 28992 and 28993, so callers must check.
        DeviceSetting setting = null;
        switch ( model ) {
        case 28993:
            setting = new DeviceSetting28993();
            break;
        case 28992:
            setting = new DeviceSetting28992();
            break;
        default:
            setting = null;
        }
        return setting;
    }
    
    //------------------------------------------
    // ゲッター
    //------------------------------------------

    /**
     * 時水間隔値を取得する
     * @param key 単位種類 {@link SettingKey}
     * @return 非負: 取得に成功、-1: 無効値
     */
    public int getInterval(int key) {
        // The base ignores key and returns the stored raw value; subclasses convert it per unit.
        return this.interval;
    }

    /**
     * 補正値を取得する
     * @param key 単位種類 {@link SettingKey}
     * @return 非負: 取得に成功、-1: 無効値
     */
    public int getOffset(int key) {
        return this.offset;
    }
    
    //------------------------------------------
    // セッタ
    //------------------------------------------ 
    /**
     * 時水間隔値を設定する
     * @param key 単位種類 {@link SettingKey}
     * @param interval 時水間隔値
     * @return 設定成否
     */
    public boolean setInterval(int key, int interval) {
        this.interval = interval;
        return true;
    }

    /**
     * 時水モードを設定する
     * 注: rateは{@link SettingKey}で指定する単位種別の影響を受けない。
     * @param rate 時水モード
     * @return 設定成否
     */
    public boolean setRate(int rate) {
        this.rate = rate;
        return true;
    }

    /**
     * 補正値を設定する
     * @param key 単位種類 {@link SettingKey}
     * @param offset 補正値
     * @return 設定成否
     */
    public boolean setOffset(int key, int offset) {
        this.offset = offset;
        return true;
    }
    
    //------------------------------------------
    // その他 public 
    //------------------------------------------    
    public boolean isIntervalSupported() {
        // The base supports none of the three values; only subclasses that override these report
        // true.
        return false;
    }

    public boolean isOffsetSupported() {
        return false;
    }
    
    public boolean isRateSupported() {
        return false;
    }
    
    /**
     * インスタンスのコピーを生成
     * @return 生成したインスタンス
     */
    public final DeviceSetting copy() {
        // create is keyed by size, so the copy gets the matching subclass only when size holds
        // 28992 or 28993.
        DeviceSetting setting = DeviceSetting.create(this.size);
        super.copyDataTo(setting);
        // Fields are written directly, bypassing subclass setters, so no range check is reapplied
        // and -1 markers carry over.
        setting.interval = this.interval;
        setting.mode = this.mode;
        setting.rate = this.rate;
        setting.offset = this.offset;
        return setting;
    }
}

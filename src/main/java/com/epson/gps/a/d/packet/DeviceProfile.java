/*
 * Holds a device log profile on top of a Packet: a name, state, switch2, mode and count values,
 * and a list of DeviceSetting entries. The static create picks a concrete subclass by model
 * number, and sizeOf maps a Model to that subclass's size. copy and clone rebuild an instance
 * through create and then copy every field, giving the copy its own copied entries. The base
 * setters store any value and report success, while subclasses narrow them with range checks.
 */
package com.epson.gps.a.d.packet;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

import java.util.ArrayList;

/**
 * ログプロファイル
 */
public abstract class DeviceProfile extends Packet<DeviceProfile> {

    //------------------------------------------
    // フィールド
    //------------------------------------------
    public String name;
    public int state;
    public int entryCount;
    public int switch2;
    public int mode;
    public int count;
    /**
     * Each copy gets its own list with copied elements, but setEntries keeps the list it is given,
     * so later changes by the caller show through here.
     */
    public ArrayList<DeviceSetting> entries;    
    
    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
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
    public DeviceProfile(int model) {
        super(model);
        this.name = null;
        // Every coded field starts INVALID and the name null, so DeviceProfile28992.toBytes
        // returns null for a profile that was never parsed or set.
        this.state = State.INVALID;
        this.entryCount = 0;
        this.switch2 = Switch2.INVALID;
        this.mode = Mode.INVALID;
        this.count = 0;
        this.entries = new ArrayList<DeviceSetting>();
    }

    /**
     * ファクトリメソッド
     * @param model モデル番号
     * @return 種類別のサブクラスクラスオブジェクト
     */
    public static final DeviceProfile create(int model) {
        DeviceProfile profile = null;
        // Only 28992 and 28993 yield an instance; any other value gives null.
        switch ( model ) {
        case 28993:
            profile = new SettingsBlock();
            break;
        case 28992:
            profile = new DeviceProfile28992();
            break;
        default:
            profile = null;
        }
        return profile;
    }

    /**
     * 機種に対応するプロファイルのモデル番号を取得する
     * @param model 機種
     * @return モデル番号、未対応の機種は0
     */
    public static final int sizeOf(Model model) {
        // Each case builds a throwaway instance only to read its size field; any model not listed
        // gives 0.
        switch (model) {
        case MODEL_A401:
            return new SettingsBlock().size;
        case MODEL_A440:
        case MODEL_A430:
        case MODEL_A420:
        case MODEL_A410:
            return new DeviceProfile28992().size;
        default:
            return 0;
        }
    }
    
    //------------------------------------------
    // セッタ
    //------------------------------------------ 
    
    /**
     * 名前を設定する
     * @param name 名前
     * @return 設定成否
     */
    public boolean setName(String name) {
        this.name = name;
        return true;
    }
    
    /**
     * 周期を設定する
     * @param count 周期
     * @return 設定成否
     */
    public boolean setCount(int count) {
        this.count = count;
        return true;
    }

    /**
     * エントリのリストを設定する
     * @param entries エントリのリスト
     * @return 設定成否
     */
    public boolean setEntries(ArrayList<DeviceSetting> entries) {
        this.entries = entries;
        return true;
    }

    /**
     * インスタンスのコピーを生成
     * @return 生成したインスタンス
     */
    public final DeviceProfile copy() {
        // The size field picks the subclass through create, which returns null for any value other
        // than 28992 or 28993; the fields are then copied onto the new instance.
        DeviceProfile profile = DeviceProfile.create(this.size);
        copyFieldsTo(profile);
        return profile;
    }
    
    //------------------------------------------
    // その他 private
    //------------------------------------------
    
    /**
     * すべてのフィールドをコピーする
     * @param dst コピー先となるオブジェクト
     */
    private void copyFieldsTo(DeviceProfile dst) {
        super.copyDataTo(dst);
        dst.name = this.name;
        dst.state = this.state;
        dst.entryCount = this.entryCount;
        dst.switch2 = this.switch2;
        dst.mode = this.mode;
        dst.count = this.count;
        // A fresh list with a copy of each entry, so changes to the copy's entries leave this
        // profile's entries untouched.
        dst.entries = new ArrayList<DeviceSetting>();
        for (DeviceSetting elem : this.entries) {dst.entries.add(elem.copy());}
    }
    
    //------------------------------------------
    // その他 public 
    //------------------------------------------

    /** Profiles whose packet carries no name (SettingsBlock) never get one. */
    public boolean hasName() {
        return name != null;
    }

    /**
     * The base profile reports no interval, offset or rate support; DeviceProfile28992 overrides
     * all three to true.
     */
    public boolean isIntervalSupported() {
        return false;
    }
    
    public boolean isOffsetSupported() {
        return false;
    }

    public boolean isRateSupported() {
        return false;
    }
}

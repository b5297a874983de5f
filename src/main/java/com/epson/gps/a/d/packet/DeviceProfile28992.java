/*
 * Encodes and decodes a profile packet made of a 40-byte header followed by one 16-byte block per
 * entry, each handled by DeviceSetting28992. In the header, bytes 0-31 hold the zero-terminated
 * UTF-8 name, byte 32 the state, bytes 34-35 the little-endian entry count, byte 36 switch2, byte
 * 37 mode, and bytes 38-39 the count. The setters check ranges and leave an empty name or -1 when
 * they reject a value. toBytes returns null when any field holds such a marker or an INVALID
 * constant.
 */
package com.epson.gps.a.d.packet;

import com.epson.gps.codec.ByteCodec;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * ログプロファイル
 */
public final class DeviceProfile28992 extends DeviceProfile {
    //------------------------------------------
    // コンストラクタ
    //------------------------------------------
    /**
     * コンストラクタ
     */
    public DeviceProfile28992() {
        super(28992);
    }

    @Override
    public byte[] toBytes() {
        byte[] tmp = null;
        // Size grows with the list, e.g. 3 entries give 40 + 48 = 88 bytes; the 0xff fill stays in
        // bytes the layout never writes, such as byte 33.
        this.data = new byte[40 + 16 * this.entries.size()];
        Arrays.fill(this.data, (byte)0xff);
        
        try {
            // A null name makes getBytes throw; the catch turns that into a null result.
            tmp = this.name.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
        
        // setName keeps names within 31 bytes, so this zero terminator lands at index 31 at most,
        // inside the 32-byte name area.
        System.arraycopy(tmp, 0, this.data, 0, tmp.length);
        this.data[0 + tmp.length] = 0;
        
        int value = 0;
        // Only ZERO and ONE map to a byte; any other state stops encoding with null.
        if (this.state == State.ZERO) {
            value = 0;
        } else if (this.state == State.ONE) {
            value = 1;
        } else {
            return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, this.data, 32, 1);

        // Bytes 34-35 take the list size, not entryCount; entryCount only blocks encoding when it
        // is -1.
        if (this.entryCount == -1) { return null; }

        System.arraycopy(ByteCodec.toLittleEndianBytes(this.entries.size(), 2),
                0, this.data, 34, 2);
        
        if (this.switch2 == Switch2.ZERO) {
            value = 0;
        } else if (this.switch2 == Switch2.ONE) {
            value = 1;
        } else {
            return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, this.data, 36, 1);

        if (this.mode == Mode.ZERO) {
            value = 0;
        } else if (this.mode == Mode.ONE) {
            value = 1;
        } else {
            return null;
        }
        System.arraycopy(ByteCodec.toLittleEndianBytes(value, 1), 0, this.data, 37, 1);

        // -1 is what setCount stores on rejection.
        if (this.count == -1) { return null; }
        System.arraycopy(ByteCodec.toLittleEndianBytes(this.count, 2), 0, this.data, 38, 2);
        
        // Entry i goes to offset 40 + 16*i, e.g. entry 2 at 72; one entry that fails to encode
        // makes the whole profile null.
        for (int i = 0; i < this.entries.size(); i++) {
            tmp = this.entries.get(i).toBytes();
            if(tmp == null) { return null; }
            System.arraycopy(tmp, 0, this.data, 40 + i * 16, 16);
        }
        return this.data;
    }
    
    @Override
    public boolean setName(String name) {
        boolean rtn = true;
        // A null name becomes the empty string, so after this call the name is never null;
        // parseProfile relies on this to clear the name first.
        if (name == null) {
            name = "";
        }

        // Names longer than 31 UTF-8 bytes are replaced by the empty string and return false.
        if (0 <= name.length() && name.getBytes(StandardCharsets.UTF_8).length <= 31) {
            // The limit counts UTF-8 bytes, not characters: ten 3-byte characters (30 bytes) pass,
            // eleven (33 bytes) do not.
            super.setName(name);
        } else {
            super.setName("");
            rtn = false;
        }
        return rtn;
    }

    @Override
    public boolean setCount(int count) {
        boolean rtn;
        
        // Accepts 0 or 5 to 180; e.g. 3 stores -1 and returns false, which later makes toBytes
        // return null.
        if ((count == 0) || (( 5 <= count) && (count <= 180))) {
            super.setCount(count);
            rtn = true;
        } else {
            super.setCount(-1);
            rtn = false;
        }
        return rtn;
    }
    
    @Override
    public boolean setEntries(ArrayList<DeviceSetting> entries) {
        boolean rtn;

        // Accepts 1 to 200 entries; unlike setCount, a rejected list leaves the current entries in
        // place.
        if ((entries != null) && (1 <= entries.size()) && (entries.size() <= 200)) {
            super.setEntries(entries);
            rtn = true;
        } else {
            rtn = false;
        }
        return rtn;
    }

    @Override
    public DeviceProfile parse(byte[] body) {
        return parseProfile(body);
    }
    
    @Override
    public boolean isIntervalSupported() {
        return true;
    }
    
    @Override
    public boolean isOffsetSupported() {
        return true;
    }

    @Override
    public boolean isRateSupported() {
        return true;
    }
    
    //------------------------------------------
    // その他 private
    //------------------------------------------
    
    /**
     * パケットからプロファイル情報を構築する。
     * @param body パケットボディバイト列
     */
    private DeviceProfile parseProfile(byte[] body) {
        int value, index, length;
        this.data = body;
        
        String buf = null;
        byte[] tmp = null;
        
        // 名前は先頭32バイト内の終端0までの文字列
        this.setName(null);
        // Scans for the first zero byte, e.g. a zero at index 5 gives a name from bytes 0 to 4;
        // with no zero in the first 32 bytes the name stays empty.
        for (index = 0;    index < 32;    index++){
            if(body[index] != 0) {
                continue;
            }
            length  = index;

            try {
                buf = new String(body, 0, length, "UTF-8");
                this.setName(new StringBuffer(buf).toString());
            } catch (UnsupportedEncodingException e) {
                this.setName(null);
            }
            break;
        }
        
        // Unknown byte values become INVALID instead of failing the parse.
        value = (int)ByteCodec.readUnsignedLittleEndian(body, 32, 1);
        switch ( value ) {
        case 0:
            this.state = State.ZERO;
            break;
        case 1:
            this.state = State.ONE;
            break;
        default:
            this.state = State.INVALID;
        }
        
        // The entry count comes from the body length, not from bytes 34-35; e.g. a 100-byte body
        // gives (100 - 40) / 16 = 3 entries, and the 12 trailing bytes are ignored.
        this.entryCount = (body.length - 40) / 16;
        
        value = (int)ByteCodec.readUnsignedLittleEndian(body, 36, 1);
        switch ( value ) {
        case 0:
            this.switch2 = Switch2.ZERO;
            break;
        case 1:
            this.switch2 = Switch2.ONE;
            break;
        default:
            this.switch2 = Switch2.INVALID;
        }
        
        value = (int)ByteCodec.readUnsignedLittleEndian(body, 37, 1);
        switch ( value ) {
        case 0:
            this.mode = Mode.ZERO;
            break;
        case 1:
            this.mode = Mode.ONE;
            break;
        default:
            this.mode = Mode.INVALID;
        }

        // Passing through setCount applies its range check, so a received count outside 0 or 5 to
        // 180 becomes -1.
        setCount((int)ByteCodec.readUnsignedLittleEndian(body, 38, 2));

        ArrayList<DeviceSetting> entries = new ArrayList<DeviceSetting>();

        // 受信データに不足があってもこれまで受信できたデータは登録
        for (int i = 0;  i < this.entryCount;  i++) {
            if ((40 + (i + 1) * 16 - 1) >= body.length) {
                break;
            }
            DeviceSetting elm = new DeviceSetting28992();
            // Each entry parses its own 16-byte copy of its block.
            tmp = new byte[16];
            System.arraycopy(body, 40 + i * 16, tmp, 0, 16);
            elm.parse(tmp);
            entries.add(elm);
        }
        // Calling the base setter skips the 1 to 200 check, so a received profile keeps any number
        // of entries, even zero.
        super.setEntries(entries);
        return this;
    }

}

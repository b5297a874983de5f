package com.epson.gps.config;

import com.epson.gps.data.Packet;

public abstract class QuadConfig extends Packet<QuadConfig> {

    public int type;

    public int first;

    public int second;

    public int third;

    /**
     * Always passes code 10496 to Packet. ItemKind.KIND_UNKNOWN and Sentence.UNKNOWN are the values QuadConfigStd's
     * setters reject, and its toBytes returns null while type or first holds them.
     */
    public QuadConfig() {
        super(10496);
        type = ItemKind.KIND_UNKNOWN;
        first = Sentence.UNKNOWN;
        second = Sentence.UNKNOWN;
        third = Sentence.UNKNOWN;
    }

    public boolean setType(int value) {
        type = value;
        return true;
    }

    public boolean setFirst(int value) {
        first = value;
        return true;
    }

    public boolean setSecond(int value) {
        second = value;
        return true;
    }

    public boolean setThird(int value) {
        third = value;
        return true;
    }

    /**
     * Returns null for codes other than 10496 and 10497.
     */
    public static final QuadConfig create(int code) {
        QuadConfig config = null;
        switch (code) {
            case 10496: {
                config = new QuadConfigStd();
                break;
            }
            case 10497: {
                config = new SlotB();
                break;
            }
        }

        return config;
    }

}

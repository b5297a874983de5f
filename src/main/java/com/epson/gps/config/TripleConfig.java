package com.epson.gps.config;

import com.epson.gps.data.Packet;

public abstract class TripleConfig extends Packet<TripleConfig> {

    public int type;

    public int first;

    public int second;

    /**
     * Defaults are ItemLayoutKind.UNKNOWN and Flag.UNKNOWN, which TripleConfigStd and TripleConfigExt cannot
     * encode, so a fresh instance serializes to null.
     */
    public TripleConfig(int code) {
        super(code);
        type = ItemLayoutKind.UNKNOWN;
        first = Flag.UNKNOWN;
        second = Flag.UNKNOWN;
    }

    public boolean setFirst(int value) {
        first = value;
        return true;
    }

    public boolean setSecond(int value) {
        second = value;
        return true;
    }

    /**
     * Returns null for any code other than 10496 or 10497.
     */
    public static final TripleConfig create(int code) {
        TripleConfig config = null;
        switch (code) {
            case 10496: {
                config = new TripleConfigStd();
                break;
            }
            case 10497: {
                config = new TripleConfigExt();
                break;
            }
        } // end of switch

        return config;
    }

}

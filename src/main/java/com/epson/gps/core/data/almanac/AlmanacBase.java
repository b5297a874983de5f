package com.epson.gps.core.data.almanac;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

public abstract class AlmanacBase extends Packet<AlmanacBase> {

    /**
     * Creates the record for the given ID, or null if the ID is not supported.
     */
    public static final AlmanacBase create(int id) {
        // Only 10560 yields a record; any other ID gives null, which callers must check.
        AlmanacBase alm = null;
        switch (id) {
        case 10560:
            alm = new AlmanacRecord();
            break;
        default:
            break;
        }
        return alm;
    }

    /**
     * 返回指定 Model 对应的 ID, 如果 {@link Model} 中没有
     * 指定的 Model, 则返回 0.
     * 
     * @param model
     * @return ID
     */
    public static final int idForModel(Model model) {
        // The fallback here is 0, not -1 as in the ephemeris classes; MODEL_A660 has no case, so
        // it gets 0.
        int id = 0;
        switch (model) {
        case MODEL_A430:
            id = 10560;
            break;
        case MODEL_A420:
            id = 10560;
            break;
        case MODEL_A410:
            id = 10560;
            break;
        case MODEL_A440:
            id = 10560;
            break;
        case MODEL_A401:
            id = 10560;
            break;
        default:
            break;
        }
        return id;
    }

    public int format;

    public AlmanacBase() {
        super(10560);
        // Stays INVALID until parse reads a known code; toBytes returns null meanwhile.
        format = AlmanacFormat.INVALID;
    }

}

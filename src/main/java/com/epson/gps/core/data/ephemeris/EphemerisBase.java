/*
 * Maps a device model to an ephemeris packet ID through idForModel, which is the only logic here.
 * The protected constructor lets subclasses build with 0 passed to Packet.
 */
package com.epson.gps.core.data.ephemeris;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

public abstract class EphemerisBase extends Packet<EphemerisBase> {

    /**
     * 返回指定 Model 对应的 ID, 如果 {@link Model} 中没有
     * 指定的 Model, 则返回 -1
     * 
     * @param model
     * @return ID
     */
    public static final int idForModel(Model model) {
        // The five A4xx models share 20736 and MODEL_A660 gets 20738; any other model leaves -1.
        int id = -1;
        switch (model) {
        case MODEL_A430:
            id = 20736;
            break;
        case MODEL_A420:
            id = 20736;
            break;
        case MODEL_A410:
            id = 20736;
            break;
        case MODEL_A440:
            id = 20736;
            break;
        case MODEL_A401:
            id = 20736;
            break;
        case MODEL_A660:
            id = 20738;
            break;
        default:
            break;
        }
        return id;
    }

    protected EphemerisBase() {
        super(0);
    }
}

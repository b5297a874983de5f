/*
 * Base for the eight-byte option packets: it holds four mode fields and four value fields, and
 * looks up the subclass by packet id or device model. codeOf gives 0x2920 for the A430, A420, A410
 * and A440 models and 0x2921 for the A401; any other model, the A660 included, gives 0, for which
 * create returns null. The base setters store values unchecked and the supports methods all return
 * false, and subclasses override the ones they handle.
 */
package com.epson.gps.device.option;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

public abstract class OptionSetting extends Packet<OptionSetting> {
    
    /**
     * Modes start INVALID, so toBytes in both subclasses returns null until they are set.
     */
    public int primaryMode   = PrimaryMode.INVALID;
    public int secondaryMode = SecondaryMode.INVALID;
    public int tertiaryMode  = PaceMode.INVALID;
    public int quaternaryMode = QuaternaryMode.INVALID;

    /**
     * Values start at 0, which lies inside every range FullSetting enforces and is not the -1
     * rejection marker.
     */
    public int firstValue  = 0;
    public int secondValue = 0;
    public int thirdValue  = 0;
    public int fourthValue = 0;

    public OptionSetting(final int packetId) {
        super(packetId);
    }

    public static final OptionSetting create(final int packetId) {
        final OptionSetting cmd;

        switch (packetId) {
        case 0x2920:
            cmd = new FullSetting();
            break;
        case 0x2921:
            cmd = new ShortSetting();
            break;
        default:
            cmd = null;
            break;
        }

        return cmd;
    }

    public static final int codeOf(final Model model) {
        final int packetId;
        
        switch (model) {
        case MODEL_A430: // No break
        case MODEL_A420: // No break
        case MODEL_A410: // No break
        case MODEL_A440:
            packetId = 0x2920;
            break;
        case MODEL_A401:
            packetId = 0x2921;
            break;
        default:
            packetId = 0;
            break;
        }
        
        return packetId;
    }

    /**
     * Stores the value without a range check and always returns true; FullSetting overrides this
     * to validate.
     */
    public boolean setFirstValue(final int value) {
        firstValue = value;

        return true;
    }

    public boolean setSecondValue(final int value) {
        secondValue = value;

        return true;
    }

    public boolean setThirdValue(final int value) {
        thirdValue = value;

        return true;
    }

    public boolean setFourthValue(final int value) {
        fourthValue = value;

        return true;
    }

    public boolean supportsFirstValue() {
        return false;
    }

    public boolean supportsSecondValue() {
        return false;
    }

    public boolean supportsThirdValue() {
        return false;
    }
    
    public boolean supportsFourthValue() {
        return false;
    }

    public boolean supportsExtraFirst() {
        return false;
    }

    public boolean supportsExtraSecond() {
        return false;
    }
}

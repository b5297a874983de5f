/*
 * Base for the one-byte mode packets: it holds the current mode value and chooses the subclass for
 * a packet id or a device model. codeOf and create chain together, because a model yields 0x2910,
 * 0x2911 or 0x2912 and create turns that id into the matching subclass. An unknown model gives 0,
 * for which create returns null.
 */
package com.epson.gps.device.mode;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

public abstract class ModeSetting extends Packet<ModeSetting> {
    
    /**
     * Starts as INVALID, so toBytes on a fresh instance of any subclass returns null until a valid
     * mode is set.
     */
    public int mode = ModeOption.INVALID;
    
    public ModeSetting(final int packetId) {
        super(packetId);
    }
    
    public static final ModeSetting create(final int packetId) {
        final ModeSetting cmd;
        
        switch (packetId) {
        case 0x2910:
            cmd = new SingleByteMode();
            break;
        case 0x2911:
            cmd = new CompactMode();
            break;
        case 0x2912:
            cmd = new ExtendedMode();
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
            packetId = 0x2910;
            break;
        case MODEL_A401:
            packetId = 0x2911;
            break;
        case MODEL_A660:
            packetId = 0x2912;
            break;
        default:
            packetId = 0;
            break;
        }
        
        return packetId;
    }
    
    /**
     * @param mode The mode to set.
     */
    public boolean setMode(final int mode) {
        this.mode = mode;
        
        return true;
    }
}

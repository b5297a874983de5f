/*
 * Holds the decoded fields shared by the two ephemeris record layouts and maps models to their
 * record IDs. Subclasses fill the public fields in parse from a raw byte array. clone builds a new
 * subclass instance chosen by size and copies the Packet data through copyDataTo. It then copies
 * each decoded field, so the copy needs no reparse.
 */
package com.epson.gps.core.data.ephemeris;

import com.epson.gps.data.Model;
import com.epson.gps.data.Packet;

public abstract class EphemerisRecord extends Packet<EphemerisRecord> {

    /**
     * 返回指定 Model 对应的 ID, 如果 {@link Model} 中没有
     * 指定的 Model, 则返回 -1.
     * 
     * @param model
     * @return ID
     */
    public static final int idForModel(Model model) {
        // The five A4xx models share 20752, the value EphemerisRecordShort passes to its
        // constructor. MODEL_A660 gets 20759, as EphemerisRecordLong does, and other models keep
        // -1.
        int id = -1;
        switch (model) {
        case MODEL_A430:
            id = 20752;
            break;
        case MODEL_A420:
            id = 20752;
            break;
        case MODEL_A410:
            id = 20752;
            break;
        case MODEL_A440:
            id = 20752;
            break;
        case MODEL_A401:
            id = 20752;
            break;
        case MODEL_A660:
            id = 20759;
            break;
        default:
            break;
        }
        return id;
    }

    public int     mode;
    
    /**
     * A long, so the unsigned 32-bit value, up to 4294967295, stays non-negative.
     */
    public long    timeOfWeek;
    
    public int     health;
    
    public int     iodc;
    
    public int     iode;
    
    public int     coeff1;
    
    public int     coeff2;
    
    public int     coeff3;
    
    public int     coeff4;
    
    public int     coeff5;
    
    public int     coeff6;
    
    /**
     * Signed, from -32768 to 32767, decoded from a 16-bit field.
     */
    public int     offset;
    
    public int     flags;

    public EphemerisRecord(int format) {
        super(format);
    }

    @Override
    public Object clone() {
        EphemerisRecord efd = null;
        switch (size) {
        case 20752:
            efd = new EphemerisRecordShort();
            break;
        case 20759:
            efd = new EphemerisRecordLong();
            break;
        default:
            break;
        }
        super.copyDataTo(efd);
        efd.mode      = this.mode;
        efd.timeOfWeek = this.timeOfWeek;
        efd.health    = this.health;
        efd.iodc      = this.iodc;
        efd.iode      = this.iode;
        efd.coeff1    = this.coeff1;
        efd.coeff2    = this.coeff2;
        efd.coeff3    = this.coeff3;
        efd.coeff4    = this.coeff4;
        efd.coeff5    = this.coeff5;
        efd.coeff6    = this.coeff6;
        efd.offset    = this.offset;
        efd.flags     = this.flags;
        return efd;
    }

}

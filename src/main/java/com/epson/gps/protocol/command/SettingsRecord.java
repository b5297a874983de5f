package com.epson.gps.protocol.command;

import com.epson.gps.data.Packet;

/**
 * This is the base for fixed-size settings records. Subclasses override the supports queries and
 * the accessors for the fields they carry.
 */
public abstract class SettingsRecord extends Packet<SettingsRecord> {
    public SettingsRecord(int size) {
        super(size);
    }
    public static SettingsRecord create(int size) {
        switch (size) {
            case 10530:
                return new BasicRecord();
            case 10532:
                return new FixedCommand10532();
        }
        // Any size other than 10530 or 10532 returns null.
        return null;
    }

    /**
     * Returns a new settings record with the specified packet size, with all settings copied
     * from this instance where available.
     * @param size the packet size of the new record.
     * @return the new record, <code>null</code> if the specified size is invalid.
     */
    public final SettingsRecord convertTo(int size) {
        SettingsRecord result = null;
        switch (size) {
            case 10532:
                result = new FixedCommand10532();
                result.copyFrom(this);
                break;
            case 10530:
                result = new BasicRecord();
                result.copyFrom(this);
                break;
        }
        return result;
    }

    /**
     * Copies this settings record from another one. Only settings supported by the other
     * record are copied.
     * @param other an instance of the record from which to copy.
     * @return <code>this</code> instance.
     */
    private SettingsRecord copyFrom(SettingsRecord other) {
        // Only the source's supports flags decide what is copied. The target's own setters may
        // still reject or replace a value, and their return values are ignored.
        if (other.supportsMode()) {
            setMode(other.getMode());
        }
        if (other.supportsPaperSize()) {
            setPaperSize(other.getPaperSize());
        }
        if (other.supportsQuality()) {
            setQuality(other.getQuality());
        }
        return this;
    }

    /**
     * These defaults apply while a subclass keeps the base accessors. All three supports queries
     * answer false here, so copyFrom takes nothing from such a record.
     */
    private int mode = DeviceKind.THIRD;
    private int paperSize = PaperSizeCode.NONE;
    private int quality = PaperSizeCode.NONE;


    // Value inspection methods.
    // < paper size >
    public boolean supportsPaperSize() {
        return false;
    }
    // < quality >
    public boolean supportsQuality() {
        return false;
    }
    // < mode >
    public boolean supportsMode() {
        return false;
    }


    // Value modification methods.
    public boolean setMode(int deviceKind) {
        mode = deviceKind;
        return true;
    }
    public boolean setPaperSize(int paperSizeCode) {
        paperSize = paperSizeCode;
        return true;
    }
    public boolean setQuality(int paperSizeCode) {
        quality = paperSizeCode;
        return true;
    }


    // Value retrieval methods.
    public int getMode() {
        return mode;
    }
    public int getPaperSize() {
        return paperSize;
    }
    public int getQuality() {
        return quality;
    }
}

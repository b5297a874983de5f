/*
 * Serialises and parses a three-byte record holding a mode, a paper size and a quality code.
 * toBytes maps each stored code to a byte index and returns null if any of them has no index.
 * parse turns each byte back into a code through the setters, so unknown bytes end up as fallback
 * codes. paperSizeFromIndex and qualityFromIndex are inverse lookups over the same five
 * PaperSizeCode values, and both the paper-size and quality bytes use them. SettingsRecord.create
 * and convertTo build this class for size 10530.
 */
package com.epson.gps.protocol.command;

import com.epson.gps.codec.ByteCodec;

import java.util.Arrays;

public final class BasicRecord extends SettingsRecord {
    /**
     * These defaults are values toBytes cannot encode, so a fresh record serialises to null until
     * mode, paper size and quality are all set to encodable codes.
     */
    private int mode3 = DeviceKind.THIRD;
    private int paperSize = PaperSizeCode.NONE;
    private int quality = PaperSizeCode.NONE;



    public BasicRecord()
    {
        super(10530);
        this.data = new byte[3];
    }

    @Override
    public final byte[] toBytes()
    {

        // A new 0xFF-filled buffer is assigned before any check, so after a null return this.data
        // holds the bytes written so far, with 0xFF in the rest.
        this.data = new byte[3];
        Arrays.fill(this.data, (byte)0xFF);
        int iMode3 = -1;
        switch (this.mode3)
        {
            // Only FIRST and SECOND have indices; THIRD and any other value leave -1. Example:
            // mode SECOND, paper size THIRD and quality FIRST give the bytes 1, 2, 0.
            case DeviceKind.FIRST: iMode3 = 0; break;
            case DeviceKind.SECOND: iMode3 = 1; break;
        }
        if (iMode3 == -1) return null;
        System.arraycopy(ByteCodec.toLittleEndianBytes(iMode3, 1), 0, this.data, 0, 1);

        // Convert to indices if possible, or default/invalid value of -1.
        int iPaperSize = qualityFromIndex(this.paperSize);
        if (iPaperSize == -1) return null;
        System.arraycopy(ByteCodec.toLittleEndianBytes(iPaperSize, 1), 0, this.data, 1, 1);

        // Convert to indices if possible, or default/invalid value of -1.
        int iQuality = qualityFromIndex(this.quality);
        if (iQuality == -1) return null;
        System.arraycopy(ByteCodec.toLittleEndianBytes(iQuality, 1), 0, this.data, 2, 1);

        return this.data;
    }

    @Override
    public final int getMode()
    {
        return mode3;
    }

    @Override
    public final int getPaperSize()
    {
        return paperSize;
    }

    @Override
    public final int getQuality()
    {
        return quality;
    }

    @Override
    public final boolean setMode(int deviceKind)
    {
        boolean retval = false;

        // Any integer is stored and reported as accepted; a mode with no index shows up only when
        // toBytes returns null.
        this.mode3 = deviceKind;
        retval = true;

        return retval;
    }

    @Override
    public final boolean setPaperSize(int paperSizeCode)
    {
        boolean retval = false;

        switch (paperSizeCode)
        {
            case PaperSizeCode.FIRST:
            case PaperSizeCode.SECOND:
            case PaperSizeCode.THIRD:
            case PaperSizeCode.FOURTH:
            case PaperSizeCode.FIFTH:
            case PaperSizeCode.NONE:
                // NONE is accepted here even though toBytes returns null for it.
                this.paperSize = paperSizeCode;
                retval = true;
                break;

            default:
                // Unlisted codes fall back to NONE with a false result; setQuality below follows
                // the same rule.
                this.paperSize = PaperSizeCode.NONE;
                retval = false;
                break;
        }

        return retval;
    }

    @Override
    public final boolean setQuality(int paperSizeCode)
    {
        boolean retval = false;

        switch (paperSizeCode)
        {
            case PaperSizeCode.FIRST:
            case PaperSizeCode.SECOND:
            case PaperSizeCode.THIRD:
            case PaperSizeCode.FOURTH:
            case PaperSizeCode.FIFTH:
            case PaperSizeCode.NONE:
                this.quality = paperSizeCode;
                retval = true;
                break;

            default:
                this.quality = PaperSizeCode.NONE;
                retval = false;
                break;
        }

        return retval;
    }

    /**
     * Byte indices 0 to 4 map to the five codes and everything else maps to NONE, so a paper-size
     * byte of 7 parses to NONE and a later toBytes returns null.
     */
    private static final int paperSizeFromIndex(int index)
    {
        int iPaperSize = -1;
        switch (index)
        {
            case 0: iPaperSize = PaperSizeCode.FIRST;   break;
            case 1: iPaperSize = PaperSizeCode.SECOND;  break;
            case 2: iPaperSize = PaperSizeCode.THIRD;   break;
            case 3: iPaperSize = PaperSizeCode.FOURTH;  break;
            case 4: iPaperSize = PaperSizeCode.FIFTH;   break;
            default: iPaperSize = PaperSizeCode.NONE;
        }
        return iPaperSize;
    }

    /**
     * The five codes become indices 0 to 4, reversing paperSizeFromIndex; NONE and unknown codes
     * give -1, which toBytes treats as not encodable.
     */
    private static final int qualityFromIndex(int index)
    {
        int iQuality = -1;
        switch (index)
        {
            case PaperSizeCode.FIRST:   iQuality = 0; break;
            case PaperSizeCode.SECOND:  iQuality = 1; break;
            case PaperSizeCode.THIRD:   iQuality = 2; break;
            case PaperSizeCode.FOURTH:  iQuality = 3; break;
            case PaperSizeCode.FIFTH:   iQuality = 4; break;
            case PaperSizeCode.NONE:
            default: iQuality = -1; break;
        }
        return iQuality;
    }


    @Override
    public final SettingsRecord parse(byte[] data)
    {
        {
            // Each byte is read on its own as an unsigned value; mode bytes other than 0 and 1
            // become DeviceKind.THIRD. Unlike FullSettings.parse, this method does not keep the
            // input array in this.data.
            int iMode3 = (int) ByteCodec.readUnsignedLittleEndian(data, 0, 1);
            switch (iMode3)
            {
                case 0: this.mode3 = DeviceKind.FIRST; break;
                case 1: this.mode3 = DeviceKind.SECOND; break;
                default: this.mode3 = DeviceKind.THIRD; break;
            }
        }

        {
            int indexPaperSize = (int) ByteCodec.readUnsignedLittleEndian(data, 1, 1);
            // The setter always accepts the looked-up code, because paperSizeFromIndex returns
            // only listed codes or NONE.
            this.setPaperSize(paperSizeFromIndex(indexPaperSize));
        }

        {
            int indexQuality = (int) ByteCodec.readUnsignedLittleEndian(data, 2, 1);
            this.setQuality(paperSizeFromIndex(indexQuality));
        }

        return this;
    }



    // Value inspection methods.
    // < paper size >
    @Override
    public final boolean supportsPaperSize() {
        // These three answers of true let SettingsRecord.copyFrom copy mode, paper size and
        // quality from this record.
        return true;
    }
    // < quality >
    @Override
    public final boolean supportsQuality() {
        return true;
    }
    // < mode >
    @Override
    public final boolean supportsMode() {
        return true;
    }
}

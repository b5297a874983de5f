package com.epson.gps.core.data.record;

import com.epson.gps.data.Packet;

/**
 * Base class for raw record packets of type 0x6100.
 **/
public abstract class RecordTypeA extends Packet<RecordTypeA> {
    /**
     * Fixes the packet type to 0x6100 for every subclass.
     */
    public RecordTypeA() {
        super(0x6100);
    }
}

package com.epson.gps.core.data.record;

import com.epson.gps.data.Packet;

/**
 * Base class for raw record packets of type 0x6101.
 **/
public abstract class RecordTypeB extends Packet<RecordTypeB> {
    /**
     * Fixes the packet type to 0x6101 for every subclass.
     */
    public RecordTypeB() {
        super(0x6101);
    }
}

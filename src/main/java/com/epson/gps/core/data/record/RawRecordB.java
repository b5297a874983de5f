package com.epson.gps.core.data.record;

/**
 * Packet that keeps its raw bytes without further parsing.
 **/
public final class RawRecordB extends RecordTypeB {

    @Override
    public final byte[] toBytes() {
        return data;
    }

    /**
     * Stores the array as given; toBytes returns that same reference.
     */
    @Override
    public final RecordTypeB parse(byte[] bytes) {
        data = bytes;
        return this;
    }
}

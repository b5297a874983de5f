package com.epson.gps.core.data.record;

/**
 * Packet that keeps its raw bytes without further parsing.
 **/
public final class RawRecordA extends RecordTypeA {

    @Override
    public final byte[] toBytes() {
        return data;
    }

    /**
     * Stores the array as given; toBytes returns that same reference.
     */
    @Override
    public final RecordTypeA parse(byte[] bytes) {
        data = bytes;
        return this;
    }
}

package com.epson.gps.setting;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Byte values 0 and 1, then UNKNOWN.
 */
public final class RecordKind {

    public static final int LAP = 1;
    public static final int SPLIT = 2;
    public static final int UNKNOWN = 3;
    public static final int DEFAULT = 1;
    public static final int NAMED = 2;
    public static final int INVALID = 3;

    private RecordKind() {
    }
}

package com.epson.gps.config;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Letter order, then FIELD_UNKNOWN.
 */
public final class FieldKind {

    public static final int FIELD_A = 1;
    public static final int FIELD_C = 2;
    public static final int FIELD_D = 3;
    public static final int FIELD_E = 4;
    public static final int FIELD_I = 5;
    public static final int FIELD_J = 6;
    public static final int FIELD_K = 7;
    public static final int FIELD_L = 8;
    public static final int FIELD_V = 9;
    public static final int FIELD_Z = 10;
    public static final int FIELD_UNKNOWN = 11;

    private FieldKind() {
    }
}

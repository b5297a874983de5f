package com.epson.gps.common.device;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Request kinds of DeviceCommunicator; IDLE is the state with no request.
 */
public final class RequestType {

    public static final int IDLE = 1;
    public static final int CONNECT = 2;
    public static final int INT_PAIR = 3;
    public static final int DATA_LIST = 4;
    public static final int INT_ARRAY = 5;
    public static final int COUNT = 6;
    public static final int WRITE_LIST = 7;
    public static final int FLAGGED = 8;
    public static final int COMMAND = 9;
    public static final int COMPLETION = 10;

    private RequestType() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    }
}

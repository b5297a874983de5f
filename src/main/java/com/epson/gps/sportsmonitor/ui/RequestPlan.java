package com.epson.gps.sportsmonitor.ui;

/**
 * How many records of each type ProgressActivityBase.buildRequest asks the watch for.
 */
final class RequestPlan {
    int watchCount;
    int deviceRecordCount;
    int settingsCount;
    int modeCount;
    int countFor10560;
    int optionCount;
    int countFor28976;
    int recordCount;
    int profileCount;
    int countFor28944;
}

/*
 * Splits a 1536-byte device block into three 512-byte day summaries; index 0 to 2 picks one, so
 * index 1 copies bytes 512 to 1023.
 */
package com.epson.pulsenseview.ble.model;

public class SimpleSummaryModel extends BleDeviceDataModel {
    public SimpleSummaryModel(byte[] data) {
        super(data, 1536);
    }

    // 1 日 512 バイトのシンプルサマリーが 3 日分
    public static final int SUMMARY_SIZE = 512;

    public SimpleSummary getSimpleSummary(int index) {
        return new SimpleSummary(java.util.Arrays.copyOfRange(data, index * SUMMARY_SIZE, (index + 1) * SUMMARY_SIZE));
    }
}

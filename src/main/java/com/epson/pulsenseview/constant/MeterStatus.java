/*
 * Outcome of a meter graph step: success or failure.
 */
package com.epson.pulsenseview.constant;

public enum MeterStatus {
    SUCCESS,
    FAILED
}

/*
 * Kinds of meter graph step or data source, carried by MeterGraphMessage and its requests.
 */
package com.epson.pulsenseview.constant;

public enum MeterData {
    CACHE,
    WEB,
    SIMPLE_SUMMARY,
    DAILY_SUMMARY,
    DAILY_SUMMARY_MERGED,
    WORKOUT,
    WRITEBACK_TIME,
    BACKGROUND_UPLOAD_START,
    UPLOAD_START,
    UPLOADING,
    UPLOAD_COMPLETE,
    CANCEL
}

/*
 * Steps of a firmware update, from version check through download and upload, plus cancel.
 */
package com.epson.pulsenseview.constant;

public enum FirmwareUpdatePhase {
    CHECK_WRIST_VERSION,
    DOWNLOAD_START,
    DOWNLOADING,
    DOWNLOAD_COMPLETE,
    UPLOAD_START,
    UPLOADING,
    UPLOAD_COMPLETE,
    CANCEL
}

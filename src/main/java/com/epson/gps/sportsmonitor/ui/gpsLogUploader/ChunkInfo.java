/*
 * A plain holder of a file path and a length, with no logic of its own.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

final class ChunkInfo {
    public String path;
    public int length;

    ChunkInfo() {
    }
}

package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

/**
 * Callback interface that hands an int array of indices to its listener.
 */
interface IndexListener {
    public void onIndicesChanged(int[] indices);
}

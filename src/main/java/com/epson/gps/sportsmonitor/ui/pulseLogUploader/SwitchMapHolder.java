/*
 * Static lookup tables that map constant values to small case numbers starting at 1; any value not
 * listed stays 0. Each assignment is wrapped so that a constant missing at run time, which raises
 * NoSuchFieldError, leaves its slot at 0 instead of failing class initialisation.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.pulsenseview.constant.LocalError;

final class SwitchMapHolder {

    /**
     * Indexed by LocalError ordinal; only WEB_PROFILE_NOT_FOUND is mapped, to 1.
     */
    static final int[] $SwitchMap$com$epson$pulsenseview$constant$LocalError = new int[LocalError.values().length];
    static final int[] errorKindMap;
    static final int[] uploadStageMap;
    static final int[] syncModeMap;

    static {
        try {
            $SwitchMap$com$epson$pulsenseview$constant$LocalError[LocalError.WEB_PROFILE_NOT_FOUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        errorKindMap = new int[ErrorKind.values().length];
        try {
            // These tables use the constant minus 1 as the index, so a constant whose value is 1
            // uses slot 0.
            errorKindMap[ErrorKind.PRIMARY - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            errorKindMap[ErrorKind.SECONDARY - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            errorKindMap[ErrorKind.TERTIARY - 1] = 3;
        } catch (NoSuchFieldError e) {}
        uploadStageMap = new int[UploadStage.values().length];
        try {
            uploadStageMap[UploadStage.FIRST - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            uploadStageMap[UploadStage.SECOND - 1] = 2;
        } catch (NoSuchFieldError e) {}
        syncModeMap = new int[SyncMode.values().length];
        try {
            syncModeMap[SyncMode.SECOND - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            syncModeMap[SyncMode.FIRST - 1] = 2;
        } catch (NoSuchFieldError e) {}
    }
}

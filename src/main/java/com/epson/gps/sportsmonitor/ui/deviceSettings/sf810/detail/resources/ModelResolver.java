/*
 * Maps a product's model to a pace mode: A401 gets PaceMode.VALUE_1 and every other model gets
 * VALUE_0.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import com.epson.gps.data.ProductCode;
import com.epson.gps.device.option.PaceMode;

public final class ModelResolver {

    public static final int paceModeFor(ProductCode productCode) {
        int mode;
        switch(productCode.model) {
            case MODEL_A401:
                mode = PaceMode.VALUE_1;
                break;
            default:
                mode = PaceMode.VALUE_0;
        }

        return mode;
    }
}

/*
 * Picks the pace mode for a model: PaceMode.VALUE_1 for MODEL_A401 and PaceMode.VALUE_0 for every
 * other model.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.data.ProductCode;
import com.epson.gps.device.option.PaceMode;

public final class ModelUnitType {

    public static final int resolveUnitType(ProductCode code) {
        switch (code.model) {
            case MODEL_A401:
                return PaceMode.VALUE_1;
        }
        return PaceMode.VALUE_0;
    }
}

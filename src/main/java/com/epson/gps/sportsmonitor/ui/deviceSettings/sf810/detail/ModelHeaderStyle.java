/*
 * Picks the lap unit type for a model: LapUnitType.TIME for MODEL_A401 and LapUnitType.DISTANCE
 * for every other model.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.data.ProductCode;
import com.epson.gps.setting.LapUnitType;

public final class ModelHeaderStyle {

    public static final int resolveHeaderStyle(ProductCode code) {
        switch (code.model) {
            case MODEL_A401:
                return LapUnitType.TIME;
        }
        return LapUnitType.DISTANCE;
    }
}

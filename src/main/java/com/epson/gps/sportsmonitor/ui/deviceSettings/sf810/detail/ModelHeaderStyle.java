package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.data.ProductCode;
import com.epson.gps.device.data.lap.HeaderStyle;

public final class ModelHeaderStyle {

    /**
     * MODEL_A401 gets HeaderStyle.EXTENDED, and every other model gets STANDARD.
     */
    public static final int resolveHeaderStyle(ProductCode code) {
        switch (code.model) {
            case MODEL_A401:
                return HeaderStyle.EXTENDED;
        }
        return HeaderStyle.STANDARD;
    }
}

/*
 * Returns fixed per-model numbers from a ProductCode's model. Each method is a separate switch
 * that returns 0 for any model it does not list. maxEntriesForVersion also depends on the version
 * string, and offsetSupported is derived from offsetLimit.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import com.epson.gps.data.ProductCode;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;

public final class ModelLimits {

    public static int maxChannels(ProductCode productCode) {
        int limit;
        switch(productCode.model) {
            case MODEL_A410:
            case MODEL_A420:
            case MODEL_A430:
                limit = 5;
                break;
            case MODEL_A440:
                limit = 5;
                break;
            case MODEL_A401:
                limit = 1;
                break;
            default:
                // Models not listed in a switch get 0, the same as an explicit zero limit.
                limit = 0;
        }

        return limit;
    }

    public static int maxLevels(ProductCode productCode) {
        int limit;
        switch(productCode.model) {
            case MODEL_A410:
            case MODEL_A420:
            case MODEL_A430:
                limit = 3;
                break;
            case MODEL_A440:
                limit = 3;
                break;
            case MODEL_A401:
                limit = 1;
                break;
            default:
                limit = 0;
        }

        return limit;
    }

    public static int offsetSupported(ProductCode productCode) {
        // Returns 1 only when offsetLimit is positive. With the values below that is A430 alone,
        // with a limit of 40, so every other model gives 0.
        return offsetLimit(productCode) > 0? 1: 0;
    }

    public static int offsetLimit(ProductCode productCode) {
        int limit;
        switch(productCode.model) {
            case MODEL_A410:
            case MODEL_A420:
                limit = 0;
                break;
            case MODEL_A430:
                limit = 40;
                break;
            case MODEL_A440:
                limit = 0;
                break;
            case MODEL_A401:
                limit = 0;
                break;
            default:
                limit = 0;
        }

        return limit;
    }

    public static int maxCount(ProductCode productCode) {
        int limit;
        switch(productCode.model) {
            case MODEL_A410:
            case MODEL_A420:
            case MODEL_A430:
                limit = 3;
                break;
            case MODEL_A440:
                limit = 3;
                break;
            case MODEL_A401:
                // A401 gets 0 here, the same as unlisted models.
                limit = 0;
                break;
            default:
                limit = 0;
        }

        return limit;
    }

    public static int maxEntries(ProductCode productCode) {
        int limit;
        switch(productCode.model) {
            case MODEL_A410:
            case MODEL_A420:
            case MODEL_A430:
                limit = 4;
                break;
            case MODEL_A440:
                limit = 4;
                break;
            case MODEL_A401:
                limit = 3;
                break;
            default:
                limit = 0;
        }

        return limit;
    }

    /**
     * Like maxEntries but gated by version, and each listed model gets one less than maxEntries
     * gives it.
     */
    public static int maxEntriesForVersion(ProductCode productCode, String version) {
        int limit;
        switch(productCode.model) {
            case MODEL_A410:
            case MODEL_A420:
            case MODEL_A430:
                // A410, A420 and A430 get 3 only when isVersionAtLeast accepts version against
                // "1.40", and 0 otherwise. A440 and A401 ignore the version.
                if(DeviceSettingTable.isVersionAtLeast(version, "1.40")) {
                    limit = 3;
                } else {
                    limit = 0;
                }
                break;
            case MODEL_A440:
                limit = 3;
                break;
            case MODEL_A401:
                limit = 2;
                break;
            default:
                limit = 0;
        }

        return limit;
    }
}

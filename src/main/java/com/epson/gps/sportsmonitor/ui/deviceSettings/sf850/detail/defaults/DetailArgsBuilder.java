/*
 * Collects fragment arguments under the two keys that DetailArgsReader looks up, with chainable
 * setters that each return the same builder.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import android.app.Fragment;
import android.os.Bundle;

public final class DetailArgsBuilder {
    public Bundle args;

    public DetailArgsBuilder() {
        this.args = new Bundle();
    }

    /**
     * Copies the given bundle so that later puts do not write into the fragment's own arguments;
     * null starts an empty bundle.
     */
    private DetailArgsBuilder(Bundle initialArgs) {
        if (initialArgs != null) {
            this.args = new Bundle(initialArgs);
        } else {
            this.args = new Bundle();
        }
    }

    public DetailArgsBuilder(Fragment target) {
        this(target.getArguments());
    }

    public final DetailArgsBuilder setMeasurementType(int measureMode) {
        this.args.putInt("ARGUMENT_KEY_MEASUREMENT_TYPE", measureMode);
        return this;
    }

    public final DetailArgsBuilder setIndex(int slot) {
        this.args.putInt("ARGUMENT_KEY_INDEX", slot);
        return this;
    }
}

/*
 * Hosts the measurement settings screen. Once the base activity finishes creating, it places a
 * MeasurementSettingsFragment2 in the fragment container and passes it the page index that the
 * launching intent supplied. It also turns the toolbar home button into a back press.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.measurement;

import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DeviceSettingsBaseActivity;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsBuilder;

public class ActivityMeasurement extends DeviceSettingsBaseActivity {
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_device_measurement;
    }

    @Override
    public final CharSequence getTitleText() {
        return null;
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        // A missing KEY_DEVICE_EDIT_MENU extra falls back to 0, so the fragment then opens on the
        // first measurement type.
        int pageIndex = getIntent().getIntExtra("KEY_DEVICE_EDIT_MENU", 0);

        MeasurementSettingsFragment2 fragment = new MeasurementSettingsFragment2();
        Bundle args = new DetailArgsBuilder().setMeasurementType(pageIndex).args;
        fragment.setArguments(args);
        // replace, not add, so running onCreateCompleted again swaps out any fragment already in
        // the container instead of stacking a second one.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final boolean handleOptionsItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Home goes through handleBackPress, so it takes the same exit path as a back
                // press; every other item is left to the base class.
                handleBackPress();
                return true;
            default:
                return super.handleOptionsItem(menuItem);
        }
    }
}

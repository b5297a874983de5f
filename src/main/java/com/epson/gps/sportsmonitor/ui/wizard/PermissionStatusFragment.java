/*
 * Summary page reporting two checks, LabelUtil.hasLabels() and DeviceModels.hasStoredLicence().
 * The image and title reflect whether both hold, and two text views reflect each one separately.
 * showFragment reads both checks afresh on every onStart and whenever the guide refreshes this
 * page after the account or pairing step. updateButtons hides next and shows skip, so skip, which
 * opens ActivityHome, is the way on from here.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.epson.gps.common.app.widget.TextSettable;
import com.epson.gps.common.support.ViewUtils;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.DeviceModels;
import com.epson.gps.sportsmonitor.support.LabelUtil;
import com.epson.gps.sportsmonitor.ui.BaseFragment2;

public final class PermissionStatusFragment extends BaseFragment2 implements GuideStep {
    public PermissionStatusFragment() {
        super();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_permission_status, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        showFragment();
    }

    @Override
    public final void showFragment() {
        boolean hasSensor = LabelUtil.hasLabels();
        boolean hasDockLicence = DeviceModels.hasStoredLicence();
        View v = getView();
        ImageView statusImage = (ImageView) v.findViewById(R.id.device_image_view);
        // On two booleans the non-short-circuit & gives the same result as &&. Example: sensor
        // true and licence false gives phone_turned_off and txt_status_incomplete, while the
        // sensor text still reads paired.
        statusImage.setImageResource((hasSensor & hasDockLicence) ? R.drawable.so_device : R.drawable.phone_turned_off);
        ((TextSettable) v.findViewById(R.id.txtSensorPaired)).setTextId(hasSensor ? R.string.txt_sensor_paired : R.string.txt_no_sensor_paired);
        ((TextSettable) v.findViewById(R.id.txtLicensePurchased)).setTextId(hasDockLicence ? R.string.txt_license_purchased : R.string.txt_no_license_purchased);
        ((TextSettable) v.findViewById(R.id.txtPageTitle)).setTextId((hasSensor & hasDockLicence) ? R.string.txt_status_success : R.string.txt_status_incomplete);
    }

    @Override
    public final void updateButtons(ActivityInitialGuide guide) {
        ViewUtils.setVisibilityAndEnabled(false ? View.VISIBLE : View.INVISIBLE, new View[]{guide.nextButton});
        ViewUtils.setVisibilityAndEnabled(true ? View.VISIBLE : View.INVISIBLE, new View[]{guide.skipButton});
    }
}

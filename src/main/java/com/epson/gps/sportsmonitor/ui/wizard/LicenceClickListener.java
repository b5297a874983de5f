/*
 * Handles clicks on the licence page. The settings view calls LicenceFragment.createFragment with
 * "MyFragmentBase:DEFAULT" and R.string.TID_MT1. The agree button records a preference and then
 * notifies the fragment's parent fragment and host activity, each only if it implements
 * LicenceListener.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;

final class LicenceClickListener extends BlockUIViewClickListener {

    final LicenceFragment licenceFragment;
    public LicenceClickListener(LicenceFragment licenceFragment) {
        super(licenceFragment);
        this.licenceFragment = licenceFragment;
    }

    @Override
    public final void onClicked(View v) {
        switch(v.getId()) {
            case R.id.settings:
                licenceFragment.createFragment("MyFragmentBase:DEFAULT", R.string.TID_MT1);
                break;
            case R.id.btnAgree:
                // Written before any listener runs, so the preference is already set when a
                // listener moves on, as ActivityLicenceAgreement does by starting the guide and
                // finishing.
                PreferenceHelper.putBooleanPreference(2131560038);

                // Notify the parent fragment and the activity if they listen for the acceptance
                Fragment parentFragment = licenceFragment.getParentFragment();
                // The two checks are independent: if both the parent fragment and the activity
                // implement LicenceListener, onAccountUpdated runs twice, parent fragment first.
                if (parentFragment != null && parentFragment instanceof LicenceListener) {
                    ((LicenceListener) parentFragment).onAccountUpdated();
                }
                Activity parentActivity = licenceFragment.getActivity();
                if (parentActivity instanceof LicenceListener) {
                    ((LicenceListener) parentActivity).onAccountUpdated();
                }
                break;
        }
    }
}

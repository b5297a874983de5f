/*
 * Fixed content page that RegionSwitchFragment shows once DeviceModels.hasStoredLicence() is true;
 * it only inflates fragment_guide_page_two.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseFragment2;

public final class PageTwoFragment extends BaseFragment2 {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_page_two, container, false);
    }

}

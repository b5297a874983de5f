/*
 * Prompt page that RegionSwitchFragment shows while DeviceModels.hasStoredLicence() is false. In
 * onReady, once its view exists, the pairing view gets a PairingLauncher that starts the pairing
 * flow.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseFragment2;

public final class PairingPromptFragment extends BaseFragment2 {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_pairing, container, false);
    }

    @Override
    public final void onReady(Bundle bundle) {
        super.onReady(bundle);
        View root = getView();
        root.findViewById(R.id.pairing).setOnClickListener(new PairingLauncher(this));
    }
}

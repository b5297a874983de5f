/*
 * Opens ActivityPairing with display code "0503" and request code 1, which
 * ActivityInitialGuide.onActivityResult matches to move past the sensor page.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

import android.content.Intent;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.ui.pairing.ActivityPairing;

final class PairingLauncher extends BlockUIViewClickListener {

    final PairingPromptFragment pairingRequestGuide;

    public PairingLauncher(PairingPromptFragment pairingRequestGuide) {
        super(pairingRequestGuide);
        this.pairingRequestGuide = pairingRequestGuide;
    }

    @Override
    public final void onClicked(View v) {
        Intent intent = new Intent(pairingRequestGuide.getActivity(), ActivityPairing.class);
        intent.putExtra("Common:DISPLAY_CODE", "0503");
        // Started from the activity, not the fragment, so the result reaches the activity's
        // onActivityResult.
        pairingRequestGuide.getActivity().startActivityForResult(intent, 1);
    }
}

/*
 * Guide page that swaps between two child fragments kept from construction, keyed on
 * DeviceModels.hasStoredLicence(): PairingPromptFragment while it is false and PageTwoFragment
 * once it is true. showFragment runs on each onStart and when ActivityInitialGuide refreshes this
 * page after a successful pairing result. updateButtons labels next as next or done from the same
 * check, always showing next and hiding skip.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.common.app.widget.TitleView;
import com.epson.gps.common.support.ViewUtils;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.DeviceModels;
import com.epson.gps.sportsmonitor.ui.BaseFragment2;

public final class RegionSwitchFragment extends BaseFragment2 implements GuideStep {
    private Fragment accountFragment;
    private Fragment pageFragment;

    public RegionSwitchFragment() {
        super();

        accountFragment = new PairingPromptFragment().setDisplayCode("0105");

        pageFragment = new PageTwoFragment().setDisplayCode("0105");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frame_content, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        showFragment();
    }

    @Override
    public final void showFragment() {
        Fragment f = null;
        FragmentManager fm = getChildFragmentManager();
        Fragment contentFragment = fm.findFragmentById(R.id.container);

        // True when no stored licence exists.
        boolean hasNoLabels = !DeviceModels.hasStoredLicence();
        if (hasNoLabels) {
            // The container is replaced only when it does not already hold the wanted instance, so
            // repeated refreshes leave the current child in place.
            if (contentFragment == null || contentFragment != accountFragment)
                f = accountFragment;
        }
        else if (contentFragment == null || contentFragment != pageFragment)
            f = pageFragment;

        // commitAllowingStateLoss lets the swap go through even if it runs after the host has
        // saved its state, at the cost that the change may not survive a restore.
        if (f != null) {
            fm.beginTransaction()
                    .replace(R.id.container, f)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public final void updateButtons(ActivityInitialGuide guide) {
        boolean hasDownloadedDockingApp = DeviceModels.hasStoredLicence();
        ((TitleView) guide.nextButton).setTextId(hasDownloadedDockingApp ? R.string.txt_guide_button_next : R.string.txt_done);
        ViewUtils.setVisibilityAndEnabled(true ? View.VISIBLE : View.INVISIBLE, new View[]{guide.nextButton});
        ViewUtils.setVisibilityAndEnabled(false ? View.VISIBLE : View.INVISIBLE, new View[]{guide.skipButton});
    }
}

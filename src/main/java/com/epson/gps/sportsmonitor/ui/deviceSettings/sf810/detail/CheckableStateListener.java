package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference.OnCheckableStateListener;

/**
 * Only a row that becomes checked updates screen.type, using itemForLabel on its
 * keyResId. Unchecking a row leaves the selection unchanged.
 */
final class CheckableStateListener implements OnCheckableStateListener {
    final ScreenDetailFragment fragment;

    CheckableStateListener(ScreenDetailFragment screenDetailFragment) {
        this.fragment = screenDetailFragment;
    }

    @Override
    public final void onCheckableStateChanged(CustomPreference preference,
                                        boolean checked) {
        if (checked) {
            this.fragment.activity.screen.setType(
                    ActivityScreenDetail.itemForLabel(
                            preference.keyResId));
        }
    }
}

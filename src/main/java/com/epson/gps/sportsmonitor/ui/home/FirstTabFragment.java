/*
 * A static tab page that only inflates its layout. It meets TabContent with empty refresh hooks,
 * so locale or data changes never alter it.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseDialogFragment;

public final class FirstTabFragment extends BaseDialogFragment implements TabContent {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the hosting container adds the returned view itself.
        return inflater.inflate(R.layout.first_tab_layout, container, false);
    }

    @Override
    public final void refreshLocale() {
    }

    @Override
    public final void refresh() {
    }
}

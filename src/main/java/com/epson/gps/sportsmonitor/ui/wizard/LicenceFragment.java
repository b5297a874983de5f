/*
 * Licence agreement page: inflates fragment_licence, wires its settings and agree views to one
 * LicenceClickListener, and on a fresh start places a WebViewFragment showing a bundled raw HTML
 * resource in its container.
 */
package com.epson.gps.sportsmonitor.ui.wizard;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseFragment2;
import com.epson.gps.sportsmonitor.ui.widget.WebViewFragment;
import com.epson.gps.sportsmonitor.ui.widget.WebViewParams;

/**
 * This class represents the page for the license agreement for using the app.
 */
public final class LicenceFragment extends BaseFragment2 {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_licence, container, false);
    }

    @Override
    public final void onReady(Bundle savedInstanceState) {
        super.onReady(savedInstanceState);
        View root = getView();

        // Click listeners are attached on every onReady, including after recreation; only the
        // child fragment insertion is guarded.
        LicenceClickListener listener = new LicenceClickListener(this);
        root.findViewById(R.id.settings).setOnClickListener(listener);
        root.findViewById(R.id.btnAgree).setOnClickListener(listener);

        // Skipped after recreation, because the child fragment manager restores the web view
        // fragment itself and a second replace would rebuild it.
        if (savedInstanceState == null) {
            Fragment f = WebViewFragment.newInstance(new WebViewParams().setUrl("file:///android_res/raw/la.htm"));
            FragmentManager fm = getChildFragmentManager();
            fm.beginTransaction()
                    .replace(R.id.container, f)
                    .commit();
        }
    }
}

/*
 * Supplies the user-guide screen as a fragment that keeps no state and whose only behavior is
 * inflating the guidance layout into the given container without attaching it.
 */
package com.epson.pulsenseview.view.guidance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.view.BaseFragment;

/** ユーザガイド画面のFragment */
public class GuidanceFragment extends BaseFragment {

    public GuidanceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guidance, container, false);
    }

}

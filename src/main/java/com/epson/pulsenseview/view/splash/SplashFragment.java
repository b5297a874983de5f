/*
 * Fragment whose view is a single layout inflated from a fixed resource id, with no state or event
 * handling of its own.
 */
package com.epson.pulsenseview.view.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.pulsenseview.view.BaseFragment;

public class SplashFragment extends BaseFragment {
    // ** CONSTRUCTOR *********************************************************************************
    public SplashFragment() {
    }

    // ** OVERRIDDEN METHODS **************************************************************************
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(2131362056, container, false);
        return rootView;
    }
}

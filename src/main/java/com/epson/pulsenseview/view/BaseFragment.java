/*
 * Abstract support-library Fragment parent shared by the app's screens; adds nothing.
 */
package com.epson.pulsenseview.view;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

}

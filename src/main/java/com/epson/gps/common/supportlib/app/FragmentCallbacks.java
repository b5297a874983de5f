/*
 * Callbacks that a RetainedDialogFragment sends to its parent fragment or host context;
 * onFragmentRemoved is sent from onDismiss.
 */
package com.epson.gps.common.supportlib.app;

import android.support.v4.app.DialogFragment;

public interface FragmentCallbacks {
    
    void onFragmentAdded(DialogFragment fragment);
    
    void onFragmentRemoved(DialogFragment fragment);

    void onPositiveClick(DialogFragment fragment);

}

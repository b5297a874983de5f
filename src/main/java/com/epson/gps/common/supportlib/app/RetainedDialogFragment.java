/*
 * Support DialogFragment base kept across activity recreation through setRetainInstance. On attach
 * it records the parent fragment and the context when they implement FragmentCallbacks, clears
 * both on detach, and in onDismiss tells each of them that this fragment was removed.
 * onDestroyView clears the dialog's dismiss message. dismissDialog closes a showing dialog
 * directly, and otherwise removes the fragment through the fitting manager.
 */
package com.epson.gps.common.supportlib.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public abstract class RetainedDialogFragment extends DialogFragment {

    protected FragmentCallbacks parentListener;
    
    protected FragmentCallbacks contextListener;

    public RetainedDialogFragment() {
        setRetainInstance(true);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // From API 23 the Context overload also runs, so returning here avoids resolving the
        // listeners twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }

        resolveListeners(activity);
    }
    
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        resolveListeners(context);
    }
    
    private void resolveListeners(Context context) {
        Fragment parent = getParentFragment();
        
        // Both references may be set at once; each one is filled only when its object implements
        // FragmentCallbacks.
        if (parent != null && (parent instanceof FragmentCallbacks)) {
            parentListener = (FragmentCallbacks) parent;
        }
        
        if (context instanceof FragmentCallbacks) {
            contextListener = (FragmentCallbacks) context;
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        parentListener = null;
        contextListener = null;
    }

    @Override
    public void onDestroyView() {
        // a retained dialog must not send its dismiss message when only its view is torn down
        Dialog dialog = getDialog();
        // Checking getRetainInstance leaves a subclass that turned retention off with the default
        // behaviour.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        
        // Each listener that is set gets the call; after onDetach both are null and are skipped.
        if (parentListener != null) {
            parentListener.onFragmentRemoved(this);
        }
        if (contextListener != null) {
            contextListener.onFragmentRemoved(this);
        }
    }

    /**
     * Deprecated and final, so no subclass can change it; dismissDialog is the other route this
     * class offers.
     */
    @Deprecated
    @Override
    public final void dismiss() {
        super.dismiss();
    }
    
    public final void dismissDialog() {
        Dialog dialog = getDialog();
        // A showing dialog is dismissed directly, which leads to onDismiss and the listener calls.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            Fragment parent = getParentFragment();
            FragmentActivity activity = getActivity();
            // Uses the parent fragment's child manager, else the activity's support manager, else
            // getFragmentManager; allowing state loss lets the removal go through after state is
            // saved.
            FragmentManager manager = parent != null ? parent.getChildFragmentManager() : activity != null ? activity.getSupportFragmentManager() : getFragmentManager();
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
    
}

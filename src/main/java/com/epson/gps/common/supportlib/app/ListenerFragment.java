/*
 * Retained fragment base that is itself a ContentHost, FragmentCallbacks and ActivityHost, so the
 * dialogs it adds as children find it as their parent. On attach it records its parent fragment
 * and its context when they are ActivityHost, and it clears both on detach. The FragmentCallbacks
 * methods do nothing here and are left for subclasses to override.
 */
package com.epson.gps.common.supportlib.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public abstract class ListenerFragment extends Fragment implements ContentHost, FragmentCallbacks, ActivityHost {
    
    protected ActivityHost parentListener;

    protected ActivityHost contextListener;

    public ListenerFragment() {
        // A retained instance outlives activity recreation, which is why onDetach drops the
        // listener references.
        setRetainInstance(true);
    }
    
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        resolveListeners(context);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // From API 23 the Context overload also runs and resolves the listeners, so this overload
        // returns early to avoid doing it twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        
        resolveListeners(activity);
    }

    private void resolveListeners(Context context) {
        Fragment parent = getParentFragment();
        
        if (parent != null && (parent instanceof ActivityHost)) {
            parentListener = (ActivityHost) parent;
        }
        
        if (context instanceof ActivityHost) {
            contextListener = (ActivityHost) context;
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        parentListener = null;
        contextListener = null;
    }
    
    public final void showChildFragment(String name, DialogFragment fragment) {
        // commitAllowingStateLoss lets the dialog be added even after state is saved, but then it
        // is not part of the saved state.
        getChildFragmentManager().beginTransaction().add(fragment, name).commitAllowingStateLoss();
    }
    
    @Override
    public void onFragmentAdded(DialogFragment fragment) {}
    
    @Override
    public void onFragmentRemoved(DialogFragment fragment) {}

    public void onPositiveClick(DialogFragment fragment) {}
    
}

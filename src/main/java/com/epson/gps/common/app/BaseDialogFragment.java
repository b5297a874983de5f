/*
 * Base DialogFragment that finds its callback targets when attached: the parent fragment and the
 * host activity, each only if it implements DialogListener. It tells both when the dialog is
 * dismissed. Instances are retained across configuration changes, so the listeners are cleared in
 * onDetach and found again on the next attach. detachFragment closes the dialog with dismiss when
 * it is showing, and otherwise with a fragment transaction on the owning manager.
 */
package com.epson.gps.common.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * ダイアログフラグメントベースクラス.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * 親フラグメント（および呼び出し元取得用）.
     */
    protected DialogListener parentListener;
    /**
     * アクティビティ（呼び出し元取得用）.
     */
    protected DialogListener activityListener;

    /**
     * コンストラクタ.
     */
    public BaseDialogFragment() {
        // Keeps this object across activity recreation. onDestroyView checks this flag.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // On API 23 and later the Context overload also runs. Returning here stops
        // resolveListeners from running twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }

        resolveListeners(activity);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        resolveListeners(context);
    }

    private void resolveListeners(Context context) {
        Fragment parent = getParentFragment();
        // Either listener may stay null, and each one is notified independently.
        if (parent != null && (parent instanceof DialogListener)) {
            parentListener = (DialogListener) parent;
        }

        if (context instanceof DialogListener) {
            activityListener = (DialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentListener = null;
        activityListener = null;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // Clearing the dismiss message drops the dialog's dismiss callback. Tearing down the
            // view of a retained instance then does not run this fragment's onDismiss.
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (parentListener != null) {
            // Runs after the superclass has handled the dismissal; the parent is notified first,
            // then the activity.
            parentListener.onDismissed(this);
        }

        if (activityListener != null) {
            activityListener.onDismissed(this);
        }
    }

    /**
     * ダイアログを非表示にします.
     * <br>
     * ダイアログを表示している場合はdismissし、表示していない場合は
     * 親フラグメント、親アクティビティ、自身のフラグメントマネージャの順で得たマネージャから
     * このフラグメントをdetachします。
     */
    public final void detachFragment() {
        Dialog dialog = getDialog();
        // A dialog that is showing is closed with dismiss, which ends in onDismiss and the
        // listener calls there.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            final FragmentTransaction ft;

            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                // Uses the parent fragment's child manager first, then the activity's manager,
                // then the fragment's own manager.
                ft = parentFragment.getChildFragmentManager().beginTransaction();
            } else {
                Activity parentActivity = getActivity();
                if (parentActivity != null) {
                    ft = parentActivity.getFragmentManager().beginTransaction();
                } else {
                    ft = getFragmentManager().beginTransaction();
                }
            }

            // Allowing state loss lets the commit go through even after the host has saved its
            // state.
            ft.detach(this).commitAllowingStateLoss();
        }
    }

    /**
     * 利便性のためのメソッド.
     *
     * @param key パーセル化可能キー
     * @return 引数のパーセル化可能値。取得できない場合はnull
     */
    public final Parcelable getParcelableArgument(String key) {
        final Bundle args = getArguments();
        if (args == null) {
            return null;
        }

        return args.getParcelable(key);
    }

    /**
     * detachFragment handles both cases, a dialog that is showing and one that is not.
     */
    @Deprecated
    @Override
    public final void dismiss() {
        super.dismiss();
    }
}

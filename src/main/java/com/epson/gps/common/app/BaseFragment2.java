/*
 * Fragment base that is retained across configuration changes. On attach it records its parent
 * fragment and host activity as Finishable targets, if they implement that interface, and
 * notifyFinished calls finish2 on both. It also supplies empty defaults for the dialog callbacks
 * and the custom dialog view that AlertDialogHelper and ButtonClickListener look up. Helpers get
 * or create the arguments bundle and add child dialogs.
 */
package com.epson.gps.common.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseFragment2 extends Fragment implements Finishable,DialogViewProvider, DialogListener {

    protected Finishable parentListener;
    protected Finishable activityListener;

    public BaseFragment2() {
        super();
        setRetainInstance(true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        resolveListeners(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // On API 23 and later the Context overload handles this, so returning here avoids
        // resolving twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }

        resolveListeners(activity);
    }

    private void resolveListeners(Context context) {
        Fragment parent = getParentFragment();
        // The parent and the activity are kept separately, and either may stay null.
        if (parent != null && (parent instanceof Finishable)) {
            parentListener = (Finishable) parent;
        }

        if (context instanceof Finishable) {
            activityListener = (Finishable) context;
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
        activityListener = null;
    }


    /**
     * A null target is skipped; with neither set, the call does nothing.
     */
    public final void notifyFinished() {
        if (parentListener != null) {
            parentListener.finish2();
        }

        if (activityListener != null) {
            activityListener.finish2();
        }
    }

    /**
     * Creates and attaches an empty Bundle on first use, so the returned arguments are never null.
     */
    public final Bundle getOrCreateArguments() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }

        return args;
    }

    public final void addDialog(String tag, DialogFragment fragment) {
        // Adding the dialog to the child manager makes this fragment the dialog's
        // getParentFragment. The dialog then finds it first as its DialogListener and
        // DialogViewProvider.
        getChildFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }

    /**
     * ユーザー共通UIの実装.
     * <br>
     * {@link AlertDialogFragment}が利用する共通UIプロバイダのデフォルト実装。
     * ダイアログ共通UIを実装する場合はこのメソッドをオーバーライドしてください。
     *
     * @param dialog {@link AlertDialogFragment}
     * @param inflater インフレータ
     * @return ビュー、またはnull
     * @see DialogViewProvider
     */
    @Override
    public View createDialogView(DialogFragment dialog, LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onPositiveClick(DialogFragment dialog) {
    }

    /**
     * ダイアログを閉じるなどの操作を抑止するかどうか.
     * <br>
     * デフォルト実装は常に<code>false</code>を返します。
     *
     * @return true-ダイアログを閉じるなどの操作を抑止/false-ダイアログを閉じるなどの操作を許可
     */
    public boolean isDismissBlocked() {
        return false;
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
    }

    @Override
    public void onDismissed(DialogFragment dialog) {
    }

    /**
     * Final and empty, so when a child BaseFragment2 calls notifyFinished on a parent of this
     * class, nothing happens in the parent.
     */
    @Override
    public final void finish2() {
    }
}

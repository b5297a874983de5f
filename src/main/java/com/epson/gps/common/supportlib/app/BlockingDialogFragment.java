/*
 * Dialog fragment base that works with the host's BlockUiStatus. Both show overloads call block on
 * the status found on the parent fragment or activity before showing, and onDismiss calls
 * blockTemporarily on the status held in the field. onActivityCreated resolves that status,
 * falling back to a private instance so onDismiss has one to use. The class also holds a click
 * listener for each of the three buttons and an auto-close flag that survives state restore.
 */
package com.epson.gps.common.supportlib.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.BlockUiStatusProvider;

public abstract class BlockingDialogFragment extends RetainedDialogFragment {

    /**
     * Set in onActivityCreated; it differs from the host's status only when no host provides one.
     */
    protected BlockUiStatus blockUiStatus;

    protected boolean dismissPending;

    /**
     * Saved and restored under its own bundle key; disableAutoClose turns it off, and nothing in
     * this class turns it back on.
     */
    protected boolean autoCloseOnButton = true;

    protected DialogShowListener showListener = new DialogShowListener(this);

    /**
     * Each listener is built with this fragment and its DialogInterface button constant;
     * AlertDialogHelper attaches them to the dialog's buttons.
     */
    protected DialogButtonListener positiveClickListener = new DialogButtonListener(this, DialogInterface.BUTTON_POSITIVE);

    protected DialogButtonListener negativeClickListener = new DialogButtonListener(this, DialogInterface.BUTTON_NEGATIVE);
    protected DialogButtonListener neutralClickListener = new DialogButtonListener(this, DialogInterface.BUTTON_NEUTRAL);

    public BlockingDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Defaults to true when the key is absent, matching the field initializer.
            autoCloseOnButton = savedInstanceState.getBoolean("DialogFragmentBase:AUTO_CLOSE_AT_BUTTON_DISPATCH", true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("DialogFragmentBase:AUTO_CLOSE_AT_BUTTON_DISPATCH", autoCloseOnButton);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Resolved here because the parent fragment and activity are attached by this point.
        blockUiStatus = resolveBlockUiStatus();
        if (blockUiStatus == null) {
            blockUiStatus = new BlockUiStatus();
        }

        super.onActivityCreated(savedInstanceState);
    }

    public final void disableAutoClose() {
        autoCloseOnButton = false;
    }

    private BlockUiStatus resolveBlockUiStatus() {
        BlockUiStatus status = null;

        Fragment parent = getParentFragment();
        // A parent fragment that is a provider wins; otherwise the activity is checked, and null
        // comes back if neither provides a status.
        if (parent != null && (parent instanceof BlockUiStatusProvider)) {
            status = ((BlockUiStatusProvider) parent).getBlockUIStatus();
        } else {
            FragmentActivity activity = getActivity();
            status = (activity instanceof BlockUiStatusProvider) ? ((BlockUiStatusProvider) activity).getBlockUIStatus() : null;
        }

        return status;
    }

    @Deprecated
    @Override
    public void show(FragmentManager manager, String tag) {
        // Resolved afresh because show runs before onActivityCreated has set the field.
        BlockUiStatus status = resolveBlockUiStatus();
        if (status != null) {
            status.block();
        }

        super.show(manager, tag);
    }

    @Deprecated
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        BlockUiStatus status = resolveBlockUiStatus();
        if (status != null) {
            status.block();
        }

        return super.show(transaction, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Uses the field, so onActivityCreated must have run before the dialog is dismissed.
        blockUiStatus.blockTemporarily();
    }

}

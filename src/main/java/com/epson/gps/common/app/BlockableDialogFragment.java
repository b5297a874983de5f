/*
 * Adds click debouncing and input blocking to BaseDialogFragment. It owns one ButtonClickListener
 * per button and a ShowListener. It uses a BlockUiStatus supplied by the parent fragment or
 * activity, or creates its own. The UI is blocked when the dialog is shown through the show
 * methods here, and briefly again after dismissal. autoCloseOnButton decides whether a handled
 * click also closes the dialog, and it is kept in the saved state.
 */
package com.epson.gps.common.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

public abstract class BlockableDialogFragment extends BaseDialogFragment {

    /**
     * When true, ButtonClickListener calls detachFragment after dispatching a click.
     */
    protected boolean autoCloseOnButton;

    protected BlockUiStatus blockUi;

    /**
     * Set on the first dispatched click and never reset here, so each instance dispatches at most
     * one button click.
     */
    protected boolean clickHandled;

    protected ShowListener showListener;

    protected ButtonClickListener positiveListener;

    protected ButtonClickListener negativeListener;

    protected ButtonClickListener neutralListener;

    public BlockableDialogFragment() {
        autoCloseOnButton = true;

        showListener = new ShowListener(this);

        positiveListener = new ButtonClickListener(this, AlertDialog.BUTTON_POSITIVE);
        negativeListener = new ButtonClickListener(this, AlertDialog.BUTTON_NEGATIVE);
        neutralListener = new ButtonClickListener(this, AlertDialog.BUTTON_NEUTRAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // Defaults to true when the key is missing.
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
        // Set here, before any click, show or dismiss callback reads blockUi. Without a provider,
        // a private instance on the current looper is used.
        blockUi = findBlockUi();
        if(blockUi == null) {
            blockUi = new BlockUiStatus();
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 自動クローズを無効にします.
     * <br>
     * デフォルトがtrue<br>
     * ボタンクリック時、このフラグがtrueの場合は自動的にダイアログを閉じます。
     */
    public final void disableAutoClose() {
        autoCloseOnButton = false;
    }

    private BlockUiStatus findBlockUi() {
        final BlockUiStatus ui;
        Fragment parentFragment = getParentFragment();
        // Same order as the other lookups: the parent fragment first, and the activity only when
        // the parent is missing or is not a provider.
        if (parentFragment != null && (parentFragment instanceof BlockUiStatusProvider)) {
            ui = ((BlockUiStatusProvider) parentFragment).getBlockUIStatus();

        } else {
            Activity activity = getActivity();
            ui = (activity instanceof BlockUiStatusProvider) ? ((BlockUiStatusProvider) activity).getBlockUIStatus() : null;
        }
        return ui;
    }

    @Override
    @Deprecated
    public void show(FragmentManager manager, String tag) {
        BlockUiStatus ui = findBlockUi();
        if (ui != null) {
            // Blocks key 0 before showing. A later blockTemporarily on key 0, such as the one in
            // onDismiss, releases it 300 ms after that call.
            ui.block();
        }

        super.show(manager, tag);
    }

    @Override
    @Deprecated
    public int show(FragmentTransaction transaction, String tag) {
        BlockUiStatus ui = findBlockUi();
        if (ui != null) {
            ui.block();
        }

        return super.show(transaction, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Keeps key 0 blocked for another 300 ms after dismissal; this also ends a block set in
        // show.
        blockUi.blockTemporarily();
    }

}

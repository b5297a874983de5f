/*
 * Handles a click on one dialog button, whether it comes through the dialog's button callback or
 * the button view's own listener. A click is ignored while the shared BlockUiStatus is blocked or
 * once the owner has already handled a click. Otherwise it marks the owner as handled and notifies
 * the parent fragment and activity listeners for positive or negative. It then blocks input for
 * 300 ms and closes the dialog if auto close is on.
 */
package com.epson.gps.common.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * ダイアログボタンのクリックリスナ DialogInterface.OnClickListener, View.OnClickListener.
 */
final class ButtonClickListener implements DialogInterface.OnClickListener,
        View.OnClickListener {

    /**
     * BlockableDialogFragment.
     */
    final BlockableDialogFragment owner;
    /**
     * ボタンID.
     */
    private final int buttonId;

    /**
     * コンストラクタ.
     * @param owner BlockableDialogFragment
     * @param buttonId ボタンID
     */
    public ButtonClickListener(BlockableDialogFragment owner, int buttonId) {
        this.owner = owner;
        this.buttonId = buttonId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handleClick();
    }

    @Override
    public final void onClick(View v) {
        handleClick();
    }

    /**
     * クリックの処理を行う.
     */
    private void handleClick() {
        // Together these checks drop repeated taps: the first while a show or dismiss block is
        // active, the second for any later click on this owner.
        if (owner.blockUi.isBlocked()) {
            return;
        }

        if (owner.clickHandled) {
            return;
        }

        dispatchClick();
    }

    /**
     * クリックを処理済みにしてリスナへ通知する.
     */
    private void dispatchClick() {
        owner.clickHandled = true;
        // Blocks key 0 while the listeners run, so clicks that arrive from inside them are
        // dropped.
        owner.blockUi.block();

        switch (buttonId) {
            case AlertDialog.BUTTON_POSITIVE:
                notifyPositive();
                break;

            case AlertDialog.BUTTON_NEGATIVE:
                notifyNegative();
                break;

            // A neutral click notifies no listener, but it still blocks input and may close the
            // dialog.
            case AlertDialog.BUTTON_NEUTRAL:
            default:
                break;

        }

        // Replaces the permanent block with one that is released 300 ms later.
        owner.blockUi.blockTemporarily();

        if (owner.autoCloseOnButton) {
            // When the dialog is showing, this closes it with dismiss, which then triggers
            // onDismiss notifications to the same listeners.
            owner.detachFragment();
        }
    }

    private void notifyPositive() {
        if (owner.parentListener != null) {
            owner.parentListener.onPositiveClick(owner);
        }

        if (owner.activityListener != null) {
            owner.activityListener.onPositiveClick(owner);
        }
    }

    private void notifyNegative() {
        if (owner.parentListener != null) {
            owner.parentListener.onNegativeClick(owner);
        }

        if (owner.activityListener != null) {
            owner.activityListener.onNegativeClick(owner);
        }
    }
}

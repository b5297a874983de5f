package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import android.app.DialogFragment;
import android.app.Fragment;

import com.epson.gps.common.app.MessageDialogFragment;

public final class DialogHelper {
    /**
     * Shows a positive/negative message dialog under tag and returns it so the caller keeps a
     * reference.
     */
    public static MessageDialogFragment showConfirmDialog(Fragment fragment, String tag, int messageId) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.setMessage(messageId);
        dialog.usePositiveButton();
        dialog.useNegativeButton();
        show(fragment, tag, dialog);
        return dialog;
    }

    public static MessageDialogFragment showAlertDialog(Fragment fragment, String tag, int messageId) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.setMessage(messageId);
        dialog.usePositiveButton();
        show(fragment, tag, dialog);
        return dialog;
    }

    /**
     * The child manager ties the dialog to this fragment. commitAllowingStateLoss avoids
     * IllegalStateException after state is saved, but the add can then be lost when state is
     * restored.
     */
    private static void show(Fragment fragment, String tag, DialogFragment dialog) {
        fragment.getChildFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }
}

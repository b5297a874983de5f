/*
 * Creates an AlertDialogFragment with a message resource and shows it as a child of the given
 * fragment under the given tag. The confirm variant sets both a positive and a negative button,
 * while the alert variant sets only a positive button. Both return the dialog after it has been
 * added.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import android.app.DialogFragment;
import android.app.Fragment;

import com.epson.gps.common.app.AlertDialogFragment;

public final class DialogHelper {
    public static AlertDialogFragment showConfirmDialog(Fragment fragment, String tag, int messageId) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessageResource(messageId);
        dialog.setPositiveButton();
        dialog.setNegativeButton();
        show(fragment, tag, dialog);
        return dialog;
    }

    public static AlertDialogFragment showAlertDialog(Fragment fragment, String tag, int messageId) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessageResource(messageId);
        dialog.setPositiveButton();
        show(fragment, tag, dialog);
        return dialog;
    }

    private static void show(Fragment fragment, String tag, DialogFragment dialog) {
        // commitAllowingStateLoss commits even after the host's state has been saved, in which
        // case the dialog may not come back when that state is restored.
        fragment.getChildFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }
}

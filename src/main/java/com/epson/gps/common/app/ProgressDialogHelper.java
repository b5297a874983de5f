/*
 * Copies the base alert-dialog settings and then the owner's stored progress values onto a
 * ProgressDialog.
 */
package com.epson.gps.common.app;

import android.app.ProgressDialog;

public final class ProgressDialogHelper extends AlertDialogHelper{
    public static void applyParams(ProgressDialog dialog, ProgressDialogFragment owner) {
        AlertDialogHelper.applyParams(dialog, owner);
        dialog.setMax(owner.progressParams.max);
        dialog.setProgress(owner.progressParams.progress);
        dialog.setProgressStyle(owner.progressParams.style);
        // A null number format and a null percent format hide both text labels beside the bar.
        dialog.setProgressNumberFormat(null);
        dialog.setProgressPercentFormat(null);
        // Forced to determinate so that the stored max and progress are what the bar shows.
        dialog.setIndeterminate(false);
    }
}

/*
 * Applies the common AlertDialogHelper params, then the fragment's progress params, to a
 * ProgressDialog.
 */
package com.epson.gps.common.supportlib.app;

import android.app.ProgressDialog;

public final class ProgressDialogs extends AlertDialogHelper {

    public static void applyParams(ProgressDialog dialog, ProgressDialogFragment params) {
        AlertDialogHelper.applyParams(dialog, params);
        dialog.setMax(params.progressParams.max);
        dialog.setProgress(params.progressParams.progress);
        dialog.setProgressStyle(params.progressParams.style);
        // Null formats hide the number and percent text of a horizontal bar; the bar is set
        // determinate so it shows the stored progress.
        dialog.setProgressNumberFormat(null);
        dialog.setProgressPercentFormat(null);
        dialog.setIndeterminate(false);
    }
}

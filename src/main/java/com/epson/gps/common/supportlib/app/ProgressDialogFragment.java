/*
 * Fragment that shows a ProgressDialog whose max, progress and style are held in a ProgressParams.
 * The params are written to the instance-state bundle under a fixed key and read back in onCreate,
 * so they survive recreation. onCreateDialog reuses a dialog the fragment already holds, or builds
 * a ProgressDialogImpl and configures it through ProgressDialogs.
 */
package com.epson.gps.common.supportlib.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public final class ProgressDialogFragment extends AlertDialogFragment {

    private static final String PROGRESS_DIALOG_PARAMS = "DialogFragmentBase:PROGRESS_DIALOG_PARAMS";

    protected ProgressParams progressParams = new ProgressParams();

    public ProgressDialogFragment() {

        // Defaults are set at construction; a restored bundle replaces them only when it holds
        // saved params.
        initDefaults();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ProgressParams progressParams = savedInstanceState.getParcelable(PROGRESS_DIALOG_PARAMS);
            if (progressParams !=null) {
            	this.progressParams = progressParams;
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PROGRESS_DIALOG_PARAMS, progressParams);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Params are applied only when a new dialog has to be built.
        ProgressDialog dialog = (ProgressDialog) super.getDialog();
        if (dialog == null) {
            dialog = new ProgressDialogImpl(this, getActivity());
            ProgressDialogs.applyParams(dialog, this);
        }
        return dialog;
    }

    /**
     * Starts from the ProgressDialog defaults: a spinner with a maximum of 100.
     */
    private void initDefaults() {
        progressParams.max = 100;
        progressParams.style = ProgressDialog.STYLE_SPINNER;
    }

    public final void resetProgress() {
        // Only the style goes back to a spinner; max and progress keep their current values.
        progressParams.style = ProgressDialog.STYLE_SPINNER;
    }
}

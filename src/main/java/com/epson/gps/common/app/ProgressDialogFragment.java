/*
 * Dialog fragment that keeps a progress dialog's maximum, current value and style in a parcelable
 * params object, so that they survive the fragment being recreated. The constructor sets the
 * defaults. onCreate restores saved params under the same key that onSaveInstanceState writes.
 * onCreateDialog builds a BlockingProgressDialog and copies the params into it through
 * ProgressDialogHelper. The max and progress setters record into the params first and then update
 * a live dialog if one exists, so values set before the dialog is built are applied when it is.
 */
package com.epson.gps.common.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * プログレスダイアログを維持するDialogFragment.
 *
 */
public final class ProgressDialogFragment extends AlertDialogFragment {
    /**
     * Single source of truth for the dialog's values; ProgressDialogHelper reads it directly when
     * it builds the dialog.
     */
    protected ProgressDialogParams progressParams = new ProgressDialogParams();

    public ProgressDialogFragment() {
        initialize();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            // The key must match the one written in onSaveInstanceState; a missing entry keeps the
            // constructor defaults.
            ProgressDialogParams progressParamsTemp = savedInstanceState.getParcelable("DialogFragmentBase:PROGRESS_DIALOG_PARAMS");
            if(progressParamsTemp != null){
                progressParams = progressParamsTemp;
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("DialogFragmentBase:PROGRESS_DIALOG_PARAMS", progressParams);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // An existing dialog is returned unchanged; only a newly built one has the params applied.
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if(dialog == null){
            dialog = new BlockingProgressDialog(this, getActivity());
            ProgressDialogHelper.applyParams(dialog, this);
        }
        return dialog;
    }

    /**
     * Starts from the ProgressDialog defaults: a spinner with a maximum of 100.
     */
    private void initialize() {
        // Starting values: a spinner style with a maximum of 100 and progress left at its default.
        progressParams.max = 100;
        progressParams.style = ProgressDialog.STYLE_SPINNER;
    }

    /**
     * 進捗の最大値を設定する.
     * 本メソッドは{@link ProgressDialog#setMax}に代わるメソッドです。
     *
     * @param max 進捗の最大値の値.
     */
    public final void setProgressMax(int max){
        progressParams.max = max;
        // getDialog() is null before onCreateDialog has run, so the value then lives only in the
        // params until the dialog is built.
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null) {
            dialog.setMax(max);
        }
    }

    /**
     * 進捗の現在値を設定する.
     * 本メソッドは{@link ProgressDialog#setProgress}に代わるメソッドです。
     *
     * @param progress 進捗の現在値.
     */
    public final void setProgress(int progress){
        progressParams.progress = progress;
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    /**
     * 進捗のプログレスバースタイルを変更する.<br>
     * 本メソッドは{@link ProgressDialog#setProgressStyle}に代わるメソッドです。
     *
     * @param style プログレスバースタイル.
     */
    public final void setProgressStyle(int style){
        // Only the params are updated, not a live dialog, so the new style appears only once
        // onCreateDialog builds a new dialog.
        progressParams.style = style;
    }
}

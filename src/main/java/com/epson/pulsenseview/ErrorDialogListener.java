/*
 * Continues the error-dialog walk started in onClickDebugShowErrorAlert. It holds that method's
 * shrinking list and the original total. On each button press it removes the next LocalError,
 * opens its dialog with this same listener, and shows "(shown/total)NAME". The walk ends when the
 * list is empty or the dialog is cancelled. The detail button opens the help page for the error.
 */
package com.epson.pulsenseview;

import android.widget.Toast;

import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;

import java.util.List;

class ErrorDialogListener implements CommonDialogListener {

    /** 親アクティビティ */
    final DebugMenuActivity activity;
    /** エラー配列 */
    final List list;
    /** エラー数 */
    final int max;

    /**
     * コンストラクタ
     * 
     * @param activity
     *            {@link DebugMenuActivity}
     * @param list
     *            エラー配列
     * @param max
     *            エラー数
     */
    ErrorDialogListener(DebugMenuActivity activity, List list,
            int max) {
        this.activity = activity;
        this.list = list;
        this.max = max;
    }

    /**
     * {@inheritDoc}
     * 
     * @see CommonDialogListener#onButtonClick(CommonDialog, int)
     */
    @Override
    public void onButtonClick(CommonDialog dialog, int buttonId) {
        // Any button advances the walk. Cancel does not, because onCancel does nothing.
        showNext();
    }

    /**
     * {@inheritDoc}
     * 
     * @see CommonDialogListener#onDetailButtonClick(LocalError)
     */
    @Override
    public void onDetailButtonClick(LocalError err) {
        ErrorDetailWebActivity.start(activity,
                HelpUrl.getHelpLocalErrorURL(err));
    }

    /**
     * {@inheritDoc}
     * 
     * @see CommonDialogListener#onCancel()
     */
    @Override
    public void onCancel() {
        // nop
    }

    /**
     * The shown count is total minus remaining. For example, with max 10 and 2 entries left after
     * removal, the toast reads "(8/10)NAME".
     */
    private void showNext() {
        if (!list.isEmpty()) {
            final LocalError err = (LocalError) list.remove(0);
            DialogHelper.openCommonDialog(activity, err, this);
            Toast.makeText(
                    Global.getContext(),
                    String.format("(%d/%d)%s", max - list.size(), max,
                            err.name()), Toast.LENGTH_SHORT).show();
        }
    }
}

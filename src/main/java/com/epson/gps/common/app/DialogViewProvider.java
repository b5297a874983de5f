package com.epson.gps.common.app;

import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * ダイアログViewの提供元となるメソッド定義.<br>
 */
public interface DialogViewProvider {

    /**
     * ダイアログViewのインフレートを行う.
     * @param dialog 所属ダイアログ
     * @param inflater インフレーター
     * @return ビュー
     */
    View createDialogView(DialogFragment dialog, LayoutInflater inflater);
}

package com.epson.gps.common.app;

import android.app.DialogFragment;

/**
 * ダイアログを表示するフラグメントに対するリスナー.<br>
 * 
 * {@link BaseDialogFragment} がアタッチ時に親フラグメントまたはActivityから自動検出するインターフェースです。
 */
public interface DialogListener {

    /**
     * ポジティブボタンのクリック通知.
     * <br>
     * テキストにポジティブが割り当てられた場合に、ポジティブクリックが実行された場合に通知されます。
     * @param dialog 対象ダイアログ
     */
    void onPositiveClick(DialogFragment dialog);

    /**
     * ネガティブボタンのクリック通知.
     * <br>
     * テキストにネガティブが割り当てられた場合に、ネガティブクリックが実行された場合に通知されます。
     * @param dialog 対象ダイアログ
     */
    void onNegativeClick(DialogFragment dialog);
    
    /**
     * ダイアログのdismiss通知.
     * <br>
     * ダイアログをdismissしたときに通知されます。
     * @param dialog 対象ダイアログ
     */
    void onDismissed(DialogFragment dialog);
}

/*
 * AlertDialog tied to its AlertDialogFragment. Right after the window is shown and the buttons
 * exist, show calls AlertDialogHelper.applyButtonListeners to attach the fragment's listeners and
 * enabled states.
 */
package com.epson.gps.common.app;

import android.app.AlertDialog;
import android.content.Context;

/**
 * フラグメント属性AlertDialog.
 */
final class FragmentAlertDialog extends AlertDialog {
    /**
     * AlertDialogFragment.
     */
    final AlertDialogFragment fragment;

    /**
     * コンストラクタ.
     * @param fragment アラートフラグメント
     * @param context コンテキスト
     */
	protected FragmentAlertDialog(AlertDialogFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

    /**
     * 表示後にボタンリスナを適用する.
     */
	@Override
	public final void show() {
		super.show();
		AlertDialogHelper.applyButtonListeners(this, fragment);
	}
}

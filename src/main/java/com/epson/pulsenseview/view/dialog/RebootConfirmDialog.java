/*
 * The constructor builds and shows a separate AlertDialog right away, with a fixed message and one
 * OK button. This object serves only as that button's handler, and because the handler is empty,
 * OK simply closes the alert.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;

public class RebootConfirmDialog extends Dialog implements android.content.DialogInterface.OnClickListener {

    public RebootConfirmDialog(FragmentActivity activity) {
        super(activity);

        String yes = Global.getContext().getString( R.string.common_ok );

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setMessage("ファームウェアのアップデート完了によってアプリと機器の登録を解除しました。\nもう一度機器を登録してください。");
        builder.setPositiveButton( yes, this );
        builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

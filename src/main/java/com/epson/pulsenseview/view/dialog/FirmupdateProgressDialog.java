/*
 * Builds a title-less progress dialog with no buttons, drawn from progress_dialog on a transparent
 * background, and can move it up or down by a quarter of the screen height. The vertical position
 * comes from the fragment arguments and is applied in onActivityCreated, once the dialog window
 * exists. newInstance creates and returns a NetworkProgressDialog carrying that position, not an
 * instance of this class.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;

/********************************************************************************************************
 * FirmupdateProgressDialog
 * ファームアップのプログレス
 * キャンセルボタン無し
 */
public class FirmupdateProgressDialog extends DialogFragment {

    private static final String BUNDLE_POSITION = "dialog_position";

    /**
     * Values for the position argument; any other value leaves the dialog centred.
     */
    public final static int POSITION_MIDDLE = 0;  // 中央
    public final static int POSITION_TOP = 1;  // 上
    public final static int POSITION_BOTTOM = 2;  // 下



    public static NetworkProgressDialog newInstance(int position) {
        NetworkProgressDialog frag = new NetworkProgressDialog();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_POSITION, position);

        frag.setArguments(args);


        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int position = getArguments().getInt(BUNDLE_POSITION);

        // Setup dialog window params
        Dialog d = getDialog();
        // Edits the window's existing attributes rather than replacing them, then writes them back
        // with setAttributes.
        WindowManager.LayoutParams params = d.getWindow().getAttributes();

        // これで上とか下に っ表示できる
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        switch (position) {
            case POSITION_TOP:  // 上
                // On a screen 1920 pixels high this moves the window 480 pixels up from its
                // gravity position; POSITION_BOTTOM moves it the same distance down.
                params.y -= metrics.heightPixels/4;
                break;
            case POSITION_BOTTOM:  // 下
                params.y += metrics.heightPixels/4;
                break;
            default:    // 真ん中
                break;
        }
        d.getWindow().setAttributes(params);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AndroidUiHelper.forceDefaultConfiguration(getActivity());

        Dialog dialog = new Dialog(getActivity());
            // requestFeature has to be called before setContentView, because the platform throws
            // once content has been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.progress_dialog);
            // A transparent background means only the inflated layout is visible, without the
            // default dialog background.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

}

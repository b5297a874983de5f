/*
 * Shows a title-less, full-screen-flagged dialog with a transparent background holding the
 * progress layout, and shifts it vertically by a position code given at creation. The code travels
 * in the arguments Bundle from newInstance to onActivityCreated. That callback runs after
 * onCreateDialog has built the window, so the offset is applied to a dialog that already exists.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;

public class NetworkProgressDialog extends DialogFragment {

	public static final int POSITION_MIDDLE = 0;
	public static final int POSITION_TOP = 1;
	public static final int POSITION_BOTTOM = 2;
	
	private static final String BUNDLE_POSITION ="dialog_position";
	
	/**
	 * 新しいダイアログインスタンスを生成して返す。
	 * 
	 * 0:真ん中,1:上寄り,2:下寄り
	 */
	public static NetworkProgressDialog newInstance(int position) {
		NetworkProgressDialog frag = new NetworkProgressDialog();
		
		Bundle args = new Bundle();
		args.putInt(BUNDLE_POSITION, position);
		frag.setArguments(args);
		
		return frag;
	}
	
	@Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The offset is a quarter of the screen height. On a 1920-pixel-tall display TOP moves the
        // dialog up 480 pixels and BOTTOM moves it down 480; MIDDLE or any other value leaves y
        // unchanged.
        int position = getArguments().getInt(BUNDLE_POSITION);
        Dialog dialog = getDialog();
        
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        
        switch(position) {
	        case POSITION_TOP:
	        	params.y -= metrics.heightPixels / 4;
	            break;
	            
	        case POSITION_BOTTOM:
	        	params.y += metrics.heightPixels / 4;
	            break;
        }
  
        dialog.getWindow().setAttributes(params);

    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		//強制的にデフォルト設定のみにする
		AndroidUiHelper.forceDefaultConfiguration(getActivity());
		
		Dialog alertDialog = new Dialog(getActivity());
		// Window features must be requested before content is set, so this call comes ahead of
		// setContentView.
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//タイトル非表示
		alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		alertDialog.setContentView(R.layout.progress_parts); 
		
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));        
		
		return alertDialog;
		
	}
}

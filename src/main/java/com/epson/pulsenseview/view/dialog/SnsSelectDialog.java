/*
 * Offers two sharing choices in a custom layout, plus a Cancel button. Each choice first captures
 * a screenshot of the parent fragment's activity root, then starts either FacebookActivity or
 * SnsActivity and dismisses the dialog. Cancelling by button or back press instead reports
 * onSucsess to the optional listener. Every handler ends by releasing the OnClickStopper lock.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.controller.FacebookActivity;
import com.epson.pulsenseview.controller.IResultListener;
import com.epson.pulsenseview.controller.SnsActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.ScreenShotHelper;
import com.epson.pulsenseview.helper.ViewHelper;
import com.epson.pulsenseview.utility.LogUtils;

public class SnsSelectDialog extends DialogFragment implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, View.OnClickListener {

    private View view;

    private IResultListener listener;
    
    public void setListener(IResultListener listener) {
        this.listener = listener;
    }
    
    public static SnsSelectDialog newInstance(){
        SnsSelectDialog frag = new SnsSelectDialog();    
        // The arguments are set to null, so nothing can be read from getArguments later.
        Bundle args = null;
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //強制的にデフォルト設定のみにする
        AndroidUiHelper.forceDefaultConfiguration(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.sns_select_layout, null);
        
        // AQuery routes clicks on both choice views to onClick(View) below.
        AQuery aq = new AQuery(view);
        aq.id(R.id.id_facebook).clicked(this);
        aq.id(R.id.id_sns).clicked(this);
        
        builder.setTitle(R.string.sns_select_dialog_title);
        builder.setView(view);
        builder.setOnCancelListener(this);

        setDefaultButtons(builder);

        return builder.create();
    }

    private void setDefaultButtons(AlertDialog.Builder builder) {
        builder.setNegativeButton(getResources().getString(R.string.common_cancel),
                this);
    }

    /**
     * Runs for the Cancel button, the only button set on the builder, and reports onSucsess rather
     * than a cancel event.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onSucsess();
        }
        OnClickStopper.unlock();
    }
    
    /**
     * A back press or outside touch lands here and is handled the same way as the Cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onSucsess();
        }
        OnClickStopper.unlock();
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_facebook:
			LogUtils.d("ID_FACEBOOK");
			// The screenshot is taken before the new activity starts and before dismiss; the SNS
			// container's created flag is reset only on this path.
			ScreenShotHelper.takeScreenShot(Global.getContext(), ViewHelper.getActivityRoot(
					getParentFragment())); 
			Global.SnsContainer.setCreated(false);
			Intent intentFace = new Intent(getActivity(), FacebookActivity.class);
			// NEW_TASK is set only for the Facebook activity; SnsActivity starts in the current
			// task.
			intentFace.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentFace);
			dismiss();
			break;
			
		case R.id.id_sns:
			Intent intent = new Intent(getActivity(), SnsActivity.class);
			ScreenShotHelper.takeScreenShot(Global.getContext(), ViewHelper.getActivityRoot(
					getParentFragment())); 
			startActivity(intent);
			dismiss();
			break;
			
		// Clicks on any other view skip straight to the lock release.
		default:
			break;
		}
		OnClickStopper.unlock();
	}
	
}

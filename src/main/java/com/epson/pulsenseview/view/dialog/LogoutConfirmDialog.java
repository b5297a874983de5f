/*
 * Asks the user to confirm logout with a custom layout and OK/Cancel buttons. On OK it ends the
 * session and sends the user to the login screen. The OnClickStopper lock is released on each way
 * out (Cancel, OK, back-press cancel and dismissal), so it may be released more than once for a
 * single closing.
 */
package com.epson.pulsenseview.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.meter.RtHeartrateApp;
import com.epson.pulsenseview.controller.LoginSignupActivity;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.model.helper.UserAccountManager;
import com.epson.pulsenseview.utility.LogUtils;

public class LogoutConfirmDialog extends DialogFragment {

	@SuppressLint("NewApi") @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		//強制的にデフォルト設定のみにする
		AndroidUiHelper.forceDefaultConfiguration(getActivity());
		
		// ビルダー
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// レイアウト部分を設定
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View alertView = inflater.inflate(R.layout.logout_alert_view, null); 
		
		builder.setView(alertView);
		
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				LogUtils.d(LogUtils.m());
				
				OnClickStopper.unlock();
				
			}
		});
		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				LogUtils.d(LogUtils.m());
				LogUtils.d(getParentFragment().toString());
				
				// On OK the order is: stop any running sequence when the host is MainActivity,
				// stop heart-rate measurement, clear the stored account, then open
				// LoginSignupActivity and finish this activity so it leaves the back stack.
				Activity activity = getActivity();
				if(activity instanceof MainActivity) {
					((MainActivity)activity).getSequenceController().canceSequenced();
				}
				
				// A fresh RtHeartrateApp is built from the activity only to call stop on it.
				RtHeartrateApp heartrateApp = new RtHeartrateApp(activity);
				heartrateApp.stop();
				
				UserAccountManager.clear(false);
				activity.startActivity(new Intent(activity, LoginSignupActivity.class));
				activity.finish();
				
				OnClickStopper.unlock();
				
				LogUtils.f("user logout");
				
			}
		});
		
		
		// Registers the fragment itself, which as a DialogFragment implements both listener
		// interfaces, so the onCancel and onDismiss overrides below run on back press and on
		// close.
		builder.setOnCancelListener(this);
		builder.setOnDismissListener(this);
		
		return builder.create();
		
	} 

	@Override
	public void onCancel(DialogInterface dialog) {
		LogUtils.d("LogoutConfirmDialog : onCancel");
		OnClickStopper.unlock();
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		LogUtils.d("LogoutConfirmDialog : onDismiss");
		OnClickStopper.unlock();
		super.onDismiss(dialog);
	}
}

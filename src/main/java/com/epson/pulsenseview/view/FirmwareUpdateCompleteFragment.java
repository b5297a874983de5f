/*
 * Shows the firmware-update-complete message with the name of the connected BLE device and hands
 * button presses back to the host activity. onAttach requires the activity to implement both
 * listener interfaces and stores it in both fields. The cancel button and the public click methods
 * then forward to those listeners. Open and close transitions slide in and out, and the host can
 * enable or disable the cancel button once the view exists.
 */
package com.epson.pulsenseview.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.widget.PressableImageButton;

public class FirmwareUpdateCompleteFragment extends BaseFragment {
	
	public interface IOnButtonOkListener {
		void onButtonClicked();
	}
	
	public interface IOButtonCheckCompleteListener {
		void onCheckCompleteButtonClicked();
	}
	
    // ------------------------------------------------------------------------
    // メンバー変数
    // ------------------------------------------------------------------------

	private AQuery aq;
	
	private PressableImageButton buttonCancel = null;

	/**
	 * Set to the host activity in onAttach, so both listener fields hold the same object.
	 */
	IOnButtonOkListener onButtonOkListener;
	private IOButtonCheckCompleteListener onButtonCheckCompleteListener;

	public FirmwareUpdateCompleteFragment() {
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    LogUtils.d(LogUtils.m());
	    
	    // This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception.
	    try {
	    	// A host missing either interface fails here with a message naming the activity, so
	    	// the mismatch shows up at attach time rather than on the first click.
	    	onButtonOkListener = (IOnButtonOkListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement onButtonOkListener");
	    }
	    
	    try {
	    	onButtonCheckCompleteListener = (IOButtonCheckCompleteListener)activity;
	    } catch (ClassCastException e) {
	    	throw new ClassCastException(activity.toString() + " must implement onButtonCheckCompleteListener");
	    }
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    LogUtils.d("onStart");	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    LogUtils.d("onCreateView");	    
		View view = inflater.inflate(R.layout.fragment_firmware_update_complete, container, false);
		
		((TextView)view.findViewById(R.id.text_message)).setText(getString(R.string.firmware_update_dialog_complete_message, Global.getBle().getConnectingDeviceName()));
		
		buttonCancel = (PressableImageButton) view.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button stops taking clicks before the callback, so further taps are ignored
				// until the host calls setCanselButtonEnabled; this path and onButtonOkClicked
				// both end in onButtonClicked.
				v.setClickable(false);
				onButtonOkListener.onButtonClicked();
			}
		});
		
		return view;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		LogUtils.d("transit:" + transit + ":enter:" + enter);	    
		Animation anim = null;
	    // Entering on an open transition and leaving on a close transition get the slide
	    // resources; every other case takes the superclass result, which may be null.
	    if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter){
	        // enter
	    	anim = AnimationUtils.loadAnimation(getActivity(),	R.anim.fragment_slide_left_enter);
	    } else if( transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter ){
	        // pop
	        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fragment_slide_right_exit);
	    } else {
	        anim = super.onCreateAnimation(transit, enter, nextAnim);
	    }
	    // Only a non-null animation is handed to OnClickStopper.unlock, so transitions without one
	    // skip that call.
	    if (anim != null) {
	    	LogUtils.d("onCreateAnimation : " + anim.hasEnded());
	    	OnClickStopper.unlock(anim);
	    }
	    return anim;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    LogUtils.d("onActivityCreated");
	    aq = new AQuery(getActivity());
	}

	@Override
	public void onResume() {
	    super.onResume();
	    LogUtils.d("onResume");
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    LogUtils.d("onPause");
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    LogUtils.d("onStop");
	}
	
	/**
	 * 「OK」ボタン押下時に呼び出す
	 */
	public void onButtonOkClicked(final View v) {
		LogUtils.d(LogUtils.m());
		// Unlike the cancel button's handler, this leaves every view clickable.
		onButtonOkListener.onButtonClicked();
	}
	
	/**
	 * 「更新完了を確認」ボタン押下時に呼び出す
	 */
	public void onButtonCheckCompleteClicked(final View v) {
		LogUtils.d(LogUtils.m());
		onButtonCheckCompleteListener.onCheckCompleteButtonClicked();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d("onDestroy");
	    
   
	}
	
	/** Cancelボタンを操作する */
	public void setCanselButtonEnabled() {
		// buttonCancel is set only in onCreateView, so calls made before the view exists do
		// nothing.
		if(buttonCancel != null)
			buttonCancel.setClickable(true);			
	}
	
	public void setCanselButtonDisabled() {
		if(buttonCancel != null)
			buttonCancel.setClickable(false);			

	}
}

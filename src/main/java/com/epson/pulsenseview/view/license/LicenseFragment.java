/*
 * Shows the license agreement screen and passes the agree and not-agree taps to the host activity,
 * which onAttach requires to implement both listener interfaces. onCreateView binds four buttons
 * by handler name. The license and privacy buttons put a web fragment into the child_fragment
 * container through the child fragment manager. Taps go through OnClickStopper.lock.
 * onChildFragmentClosed, called from a web fragment's back button, removes that child and then
 * calls OnClickStopper.unlock.
 */
package com.epson.pulsenseview.view.license;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;

public class LicenseFragment extends BaseFragment {
	
	public interface IOnButtonAgreeListener {
		void onButtonAgreeClicked();
	}
	public interface IOnButtonNotAgreeListener {
		void onButtonNotAgreeClicked();
	}
	/**
	 * Both fields point to the attached activity once onAttach has run; the agree and not-agree
	 * handlers call them without a null check, so they rely on that order.
	 */
	private IOnButtonAgreeListener onButtonAgreeListener;
	private IOnButtonNotAgreeListener onButtonNotAgreeListener;
	private AQuery query;
	
	/**
	 * このフラグメントを生成
	 */
	public LicenseFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate( R.layout.license, container, false );

        query = new AQuery(getActivity(), view);
        
    	// AQuery finds each handler by this name and calls it with the clicked View, so every
    	// handler must stay public, take one View and keep its exact name.
    	query.id(R.id.button_license_agree).clicked(this, "onButtonAgreeClicked");
    	query.id(R.id.button_license_not_agree).clicked(this, "onButtonNotAgreeClicked");
    	// 情報画面のライセンス情報ボタン
        query.id(R.id.button_information_license).clicked(this, "onButtonLicenseClicked");
    	// 情報画面のプライバシー情報ボタン
        query.id(R.id.button_information_privacy).clicked(this, "onButtonPrivacyClicked");
        
        return view;
    }
    
	@Override
	public void onStart() {
		super.onStart();
		LogUtils.d( "License onStart" );
	}
    
	// 同意ボタン
	public void onButtonAgreeClicked(View view) {
      	// The listener is called only when lock returns true; otherwise the tap is dropped.
      	if ( OnClickStopper.lock( view ) ) {
			LogUtils.d( "onButtonAgreeClicked" );
        	onButtonAgreeListener.onButtonAgreeClicked();
      	}
	}
	// 非同意ボタン
    public void onButtonNotAgreeClicked(View view) {
      	if ( OnClickStopper.lock( view ) ) {
			LogUtils.d( "onButtonNotAgreeClicked" );
        	onButtonNotAgreeListener.onButtonNotAgreeClicked();
      	}
    }
    
    // ライセンスボタン
    public void onButtonLicenseClicked(View view) {
    	// A new instance is built on every tap, before the lock is checked.
    	Fragment webFragment = new LicenseWebFragment();
        // Here the lock is asked with the new fragment object rather than with the tapped view.
        if ( OnClickStopper.lock( webFragment ) ) {
    		LogUtils.d( "onButtonLicenseClicked" );
            // The child manager makes this fragment the web page's parent, and the page's back
            // button looks up that parent to reach onChildFragmentClosed.
            FragmentManager manager = getChildFragmentManager();
    		// The child's back button uses this target to call onChildFragmentClosed.
            // replace() swaps out whatever occupies child_fragment, so only one web page is held
            // there at a time.
            manager.beginTransaction().replace(R.id.child_fragment, webFragment)
    		.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN )
    		.commit();
        }
    }
    
	// プライバシーボタン
    public void onButtonPrivacyClicked(View view) {
    	Fragment webFragment = new PrivacyWebFragment();
    	if ( OnClickStopper.lock( view ) ) {
    		LogUtils.d( "onButtonPrivacyClicked" );
	        FragmentManager manager = getChildFragmentManager();
	        manager.beginTransaction().replace(R.id.child_fragment, webFragment)
			.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN )
    		.commit();
        }
    }
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.d( "License onAttach" );
        // The activity must implement both interfaces; a failing cast is rethrown with a message
        // naming the missing one.
        try {
        	onButtonAgreeListener = (IOnButtonAgreeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnButtonAgreeListener");
        }
        try {
        	onButtonNotAgreeListener = (IOnButtonNotAgreeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnButtonNotAgreeListener");
        }
	}

	/**
	 * 子フラグメント終了
	 * @param fragment 子フラグメント
	 */
    public void onChildFragmentClosed(Fragment fragment) {
        try {
            FragmentManager manager = getChildFragmentManager();
        	// TRANSIT_FRAGMENT_CLOSE makes the removed web fragment choose its slide-out animation
        	// in onCreateAnimation.
        	manager.beginTransaction().remove( fragment )
	    	    .setTransition( FragmentTransaction.TRANSIT_FRAGMENT_CLOSE ).commit();
        	// This is reached only if commit did not throw, so a failed removal leaves the lock
        	// held.
        	OnClickStopper.unlock();
        } catch ( IllegalStateException e ) {
			// commit throws IllegalStateException, for example once the fragment state has been
			// saved; the error is only logged.
			LogUtils.d( "onChildFragmentClosed:e = " + e.toString() );
        }
	}
    
}
